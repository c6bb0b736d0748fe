/*
 * Collects an auction number, title and starting lot number, validates them, and creates the
 * auction on the server or, when offline, opens the lot-entry screen directly. After a successful
 * create it resets the shared AppClass lot state, then starts AuctionsListingActivity,
 * LotsListingActivity and AddLotsActivity in that order before finishing. Server messages for an
 * expired session or a lost company link send the user to login or company selection; the company
 * case first clears the stored company fields. The token and company id are read once in initViews
 * and reused for every request from this screen.
 */
package com.belvilor.equipbid.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.AuctionResponse;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateAuctionActivity extends AppCompatActivity {

    private static final String TAG = "CreateAuctionActivity";
    TextInputLayout til_auctionTitle, til_auctionNo, til_lotNo;
    EditText et_auctionNo, et_auctionTitle, et_lotNo;
    Button createLots;
    ProgressDialog progressDialog;

    /**
     * auctionNo is overwritten with the server's number after a create; auctionID stays null until
     * then, so the offline path passes a null auction_id.
     */
    String auctionNo = null,
            auctionTitle = null,
            lotNo,
            auctionID = null;

    SharedPreferences sharedPreferences;
    /**
     * Taken once in initViews and used only to clear the company fields.
     */
    SharedPreferences.Editor editor;
    /**
     * Read once at creation, so a token changed elsewhere is not seen until the activity is
     * recreated.
     */
    String access_token;
    String companyID;

    ApiInterface apiInterface;

    Call<AuctionResponse> createAuctionCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_auction);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        initViews();
        initListeners();

    }

    private void callCreateAuctionAPI() {

        // Shown before the call is built; the callbacks or the catch below dismiss it.
        progressDialog.show();
        apiInterface = ApiClient.getApiClient();

        try {


            // The auction number is sent as an int: "12345" becomes 12345. The click handler
            // allows at most 9 characters, so any all-digit value fits, since 999999999 is below
            // the int maximum. Non-digit text throws NumberFormatException, which the catch below
            // handles. The lot number is sent as typed text.
            createAuctionCall = apiInterface.createAuction("Bearer " + access_token, companyID, Integer.valueOf(auctionNo), auctionTitle, lotNo);

            Log.d(TAG, "callCreateAuctionAPI: "+companyID );

            createAuctionCall.enqueue(new Callback<AuctionResponse>() {
                @Override
                public void onResponse(Call<AuctionResponse> call, Response<AuctionResponse> response) {

                    Log.d(TAG, "onResponse: " + response.code());
                    // Dismissed once here, so none of the branches below has to.
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {

                        AuctionResponse auctionResponse = response.body();

                        if (auctionResponse != null) {

                            if (auctionResponse.getStatus().equalsIgnoreCase("success")) {


                                if (auctionResponse.getData() != null) {

                                    // Navigation happens only when data and its id are present;
                                    // otherwise no message appears and the form stays open.
                                    if (auctionResponse.getData().getId() != null) {

                                        try {
                                            // The auction number returned by the server replaces
                                            // the typed one for the screens started below.
                                            auctionNo = auctionResponse.getData().getAuction_no();
                                            auctionID = auctionResponse.getData().getId();

                                            // Stores the lot number minus one: lot "5" gives 4. A
                                            // value that cannot be parsed is caught below and
                                            // shown as a toast.
                                            AppClass.userDefineFragmentNo = Integer.parseInt(et_lotNo.getText().toString()) - 1;
                                            // The shared AppClass collections are replaced with
                                            // empty ones before AddLotsActivity is started.
                                            AppClass.AddLotsFragments = new ArrayList<>();

                                            AppClass.AddLotsFragmentsDrawables = new ArrayList<>();
                                            AppClass.AddLotFragmentTitles = new HashMap<>();

                                            Intent auctionsActivity = new Intent(CreateAuctionActivity.this, AuctionsListingActivity.class);
                                            startActivity(auctionsActivity);

                                            Intent lotsListingActivity = new Intent(CreateAuctionActivity.this, LotsListingActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("auction_id", auctionID);
                                            bundle.putString("auction_no", auctionNo);
                                            bundle.putString("auction_title", auctionTitle);

                                            // last_lot and start_lot_no both get the typed
                                            // starting lot number.
                                            bundle.putString("last_lot", et_lotNo.getText().toString());
                                            bundle.putString("start_lot_no", et_lotNo.getText().toString());

                                            lotsListingActivity.putExtras(bundle);
                                            startActivity(lotsListingActivity);

                                            Intent addLotsActivity = new Intent(CreateAuctionActivity.this, AddLotsActivity.class);
                                            addLotsActivity.putExtra("auction_id", auctionID);
                                            addLotsActivity.putExtra("auction_no", auctionNo);
                                            addLotsActivity.putExtra("auction_title", auctionTitle);
                                            // lotNo is passed as an int, unlike the string values
                                            // in the bundle above.
                                            addLotsActivity.putExtra("lotNo", Integer.parseInt(et_lotNo.getText().toString()));
                                            startActivity(addLotsActivity);

                                            // Removes the creation screen once the three
                                            // activities have been started.
                                            finish();
                                        } catch (Exception e){
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            Log.d("auction", e.toString());
                                            Toast.makeText(CreateAuctionActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }

                            } else if (auctionResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(CreateAuctionActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(CreateAuctionActivity.this, LoginActivity.class);
                                // If LoginActivity is already in the task, CLEAR_TOP removes the
                                // activities above it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else if (auctionResponse.getMessage().equalsIgnoreCase("no company assoicated with user")) {
                                // The company name is read for the toast before the keys below are
                                // cleared.
                                Toast.makeText(CreateAuctionActivity.this, "You are no longer associated with " + sharedPreferences.getString("company_name", Constants.NULL) + " company", Toast.LENGTH_LONG).show();
                                // putString with a null value removes the key, so later lookups
                                // such as getString("companyID", Constants.NULL) return the
                                // default.
                                editor.putString("companyID", null);
                                editor.putString("company_name", null);
                                editor.putString("company_location", null);
                                editor.putString("company_status", null);
                                editor.putString("company_created_at", null);
                                editor.putString("company_role", null);
                                editor.apply();
                                editor.commit();

                                editor.putString("companyID", null);
                                editor.putString("company_name", null);
                                editor.putString("company_location", null);
                                editor.putString("company_status", null);
                                editor.putString("company_created_at", null);
                                editor.putString("company_role", null);
                                editor.apply();
                                editor.commit();

                                // After the stored company is cleared, the user is sent to pick a
                                // company again.
                                Intent intent = new Intent(CreateAuctionActivity.this, AssignedCompaniesListingActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                // Any other non-success status shows the server's message and
                                // keeps the form.
                                Toast.makeText(CreateAuctionActivity.this, auctionResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(CreateAuctionActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        // Reached for any non-2xx HTTP status.
                        Toast.makeText(CreateAuctionActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<AuctionResponse> call, Throwable t) {
                    // Runs when no HTTP response arrives, for example on a network error.
                    Log.d(TAG, "onResponse: " + t.getMessage());
                    progressDialog.dismiss();
                    Toast.makeText(CreateAuctionActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {

            // Covers exceptions raised while building or enqueuing the call, such as a non-numeric
            // auction number; no callback runs then, so the dialog is dismissed here.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Log.d("auction", e.toString());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    private void initViews() {
        til_auctionTitle = findViewById(R.id.til_auctionTitle);
        til_auctionNo = findViewById(R.id.til_auctionNo);
        til_lotNo = findViewById(R.id.til_lotNo);

        et_auctionNo = findViewById(R.id.et_auctionNo);
        et_auctionTitle = findViewById(R.id.et_auctionTitle);
        et_lotNo = findViewById(R.id.et_lotNo);

        createLots = findViewById(R.id.createLots);

        // Token and company id are loaded here, once per activity instance.
        sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        access_token = sharedPreferences.getString("access_token", Constants.NULL);
        companyID = sharedPreferences.getString("companyID", Constants.NULL);


        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initListeners() {

        createLots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before validation runs.
                AppClass.hideKeyboard(CreateAuctionActivity.this, view);
                auctionNo = et_auctionNo.getText().toString();
                auctionTitle = et_auctionTitle.getText().toString();
                lotNo = et_lotNo.getText().toString();

                // The 9-character limit rejects "1234567890" (10 characters) with the "less than
                // 10-digit" error. The lot number has no length check; a value too large for an
                // int fails in Integer.parseInt and is caught as an exception.
                if (!auctionNo.isEmpty() && !auctionTitle.isEmpty() && !lotNo.isEmpty() && auctionNo.length()<=9) {

                    // Offline, the server is skipped and AddLotsActivity opens with only the typed
                    // values and a null auction id.
                    if (AppClass.isOnline(CreateAuctionActivity.this)) {
                        callCreateAuctionAPI();
                    } else {
                        try {

                            // Same shared-state setup as the successful online path.
                            AppClass.userDefineFragmentNo = Integer.parseInt(et_lotNo.getText().toString()) - 1;
                            AppClass.AddLotsFragments = new ArrayList<>();

                            AppClass.AddLotsFragmentsDrawables = new ArrayList<>();
                            AppClass.AddLotFragmentTitles = new HashMap<>();
                            Intent addLotsActivity = new Intent(CreateAuctionActivity.this, AddLotsActivity.class);
                            addLotsActivity.putExtra("auction_id", auctionID);
                            addLotsActivity.putExtra("auction_no", auctionNo);
                            addLotsActivity.putExtra("auction_title", auctionTitle);
                            addLotsActivity.putExtra("lotNo", Integer.parseInt(et_lotNo.getText().toString()));

                            startActivity(addLotsActivity);
                        } catch (Exception v){
                            FirebaseCrashlytics.getInstance().recordException(v);
                            Log.d("auction", v.toString());
                            Toast.makeText(CreateAuctionActivity.this, v.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {

                    // Auction number is checked for empty first, then for length, so only one of
                    // the two errors is shown.
                    if (auctionNo.isEmpty()) {
                        til_auctionNo.setErrorEnabled(true);
                        til_auctionNo.setError("Please enter Auction Number");
                    } else if(auctionNo.length()>9){
                        til_auctionNo.setErrorEnabled(true);
                        til_auctionNo.setError("Please enter less than 10-digit number");
                    }else {
                        til_auctionNo.setErrorEnabled(false);
                    }

                    if (auctionTitle.isEmpty()) {
                        til_auctionTitle.setErrorEnabled(true);
                        til_auctionTitle.setError("Please enter Auction Title");
                    } else {
                        til_auctionTitle.setErrorEnabled(false);
                    }

                    if (lotNo.isEmpty()) {
                        til_lotNo.setErrorEnabled(true);
                        til_lotNo.setError("Please enter Lot number");
                    } else {
                        til_lotNo.setErrorEnabled(false);

                    }

                }


            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up and home both just close the screen, without calling the server.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
