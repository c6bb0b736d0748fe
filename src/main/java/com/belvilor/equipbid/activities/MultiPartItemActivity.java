/*
 * Shows the parts of one zip request in a list and lets the user share a part's URL, re-zip a
 * part, or reload the whole request. The starting ZipRequestResponse2 arrives as JSON in the
 * "zip_request_parts" intent extra and is parsed once in onCreate. Its first data entry supplies
 * the parts list plus the auction number, auction name and company name given to
 * ZipRequestMultiPartAdapter. The adapter calls back through shareItem and reZipItem, and the
 * refresh menu item reloads by auctionID. Each successful network path builds a new adapter from
 * the returned parts but keeps the header values from the intent, and the last started call is
 * held so onDestroy can cancel it.
 */
package com.belvilor.equipbid.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.adapters.ZipRequestMultiPartAdapter;
import com.belvilor.equipbid.models.ZipRequestResponse2;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.Constants;
import com.google.gson.Gson;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MultiPartItemActivity extends AppCompatActivity implements ZipRequestMultiPartAdapter.multiPartItemListener {

    private Gson gson = new Gson();
    private String strObj;
    /**
     * Parsed once from the intent and never replaced. Every adapter built here reads auction and
     * company details from its first data entry.
     */
    private ZipRequestResponse2 zipRequestResponse2;
    private RecyclerView rvZipMultiPart;
    private LinearLayoutManager layoutManager;
    private ZipRequestMultiPartAdapter zipRequestMultiPartAdapter;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String accessToken;
    private ProgressDialog progressDialog;
    private ApiInterface apiInterface;
    /**
     * Each request overwrites this field, so onDestroy cancels only the most recently started
     * call.
     */
    private Call<ZipRequestResponse2> zipRequestResponseCall;
    /**
     * May be null when the intent carries no "auctionID" extra; the refresh menu item then does
     * nothing.
     */
    private String auctionID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip_request_multi_part);
        strObj = getIntent().getStringExtra("zip_request_parts");
        // Gson returns null for a null string, and initViews reads the first data entry without
        // checks. The caller must therefore pass this extra holding at least one data entry with
        // its auction and company set.
        zipRequestResponse2 = gson.fromJson(strObj , ZipRequestResponse2.class);
        auctionID = getIntent().getStringExtra("auctionID");
        // Runs after parsing because the adapter built in initViews needs zipRequestResponse2.
        initViews();
    }

    private void initViews() {
        // requireNonNull throws if the activity's theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Zip Request Parts");
        rvZipMultiPart = findViewById(R.id.rvZipMultiPart);

        sharedPreferences = MultiPartItemActivity.this.getSharedPreferences("loginPreference",MODE_PRIVATE);
        editor = sharedPreferences.edit();
        accessToken = sharedPreferences.getString("access_token", Constants.NULL);

        progressDialog = new ProgressDialog(MultiPartItemActivity.this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        layoutManager = new LinearLayoutManager(MultiPartItemActivity.this);
        rvZipMultiPart.setLayoutManager(layoutManager);

        // Passing this activity as the listener routes the adapter's share and re-zip actions to
        // shareItem and reZipItem. The three header strings come from the same first data entry as
        // the parts.
        zipRequestMultiPartAdapter = new ZipRequestMultiPartAdapter(this,
                zipRequestResponse2.getZipRequestdata2().get(0).getZipRequestParts(),
                this,
                zipRequestResponse2.getZipRequestdata2().get(0).getZipRequestauction2().getAuctionNo(),
                zipRequestResponse2.getZipRequestdata2().get(0).getZipRequestauction2().getName(),
                zipRequestResponse2.getZipRequestdata2().get(0).getZipRequestcompany2().getName());
        rvZipMultiPart.setAdapter(zipRequestMultiPartAdapter);
    }

    @Override
    public void shareItem(String url) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(sendIntent,"Zip Request URL"));
    }

    @Override
    public void reZipItem(int zipRequestID) {
        getReZipRequest(zipRequestID);
    }

    /**
     * Asks the server to re-zip one part, then rebuilds the list from the parts in the response.
     * The dialog is dismissed first in every outcome except a cancelled call. Retrofit delivers
     * both callbacks on the main thread, so the adapter swap and toasts happen directly.
     */
    private void getReZipRequest(int zipRequestID){

        progressDialog.show();
        apiInterface = ApiClient.getApiClient();
        zipRequestResponseCall = apiInterface.getRezipRequest("Bearer "+ accessToken, zipRequestID);

        zipRequestResponseCall.enqueue(new Callback<ZipRequestResponse2>() {
            @Override
            public void onResponse(@NonNull Call<ZipRequestResponse2> call, @NonNull Response<ZipRequestResponse2> response) {

                progressDialog.dismiss();
                if(response.isSuccessful()) {
                    ZipRequestResponse2 myZipRequests = response.body();
                    if (myZipRequests != null){

                        if(myZipRequests.getStatus().equalsIgnoreCase("success")) {

                            if(myZipRequests.getZipRequestdata2()!=null){

                                // The && chain checks size before calling get(0), and the entry
                                // before its parts. If any check fails, the current list stays as
                                // it is and no message is shown.
                                if(myZipRequests.getZipRequestdata2().size()>0
                                        && myZipRequests.getZipRequestdata2().get(0)!=null
                                        && myZipRequests.getZipRequestdata2().get(0).getZipRequestParts()!=null
                                        && myZipRequests.getZipRequestdata2().get(0).getZipRequestParts().size()>0){

                                    // A fresh adapter replaces the old one rather than updating
                                    // it. Its parts come from the response, while auction number,
                                    // auction name and company name still come from the intent's
                                    // zipRequestResponse2.
                                    zipRequestMultiPartAdapter = new ZipRequestMultiPartAdapter(MultiPartItemActivity.this,
                                            myZipRequests.getZipRequestdata2().get(0).getZipRequestParts(),
                                            MultiPartItemActivity.this,
                                            zipRequestResponse2.getZipRequestdata2().get(0).getZipRequestauction2().getAuctionNo(),
                                            zipRequestResponse2.getZipRequestdata2().get(0).getZipRequestauction2().getName(),
                                            zipRequestResponse2.getZipRequestdata2().get(0).getZipRequestcompany2().getName());
                                    rvZipMultiPart.setAdapter(zipRequestMultiPartAdapter);
                                }
                            }else {
                                // Only a null data list reaches this toast; an empty one is
                                // handled silently by the guard above.
                                Toast.makeText(MultiPartItemActivity.this, "Not Data Found", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            if(myZipRequests.getMessage()!=null){
                                // Only this exact message, ignoring case, is treated as an expired
                                // session. It clears back to LoginActivity and closes this screen.
                                if(myZipRequests.getMessage().equalsIgnoreCase("Unauthenticated.")){
                                    /*Logging out and finishing activity*/
                                    Toast.makeText(MultiPartItemActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(MultiPartItemActivity.this, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    // Any other server message is shown to the user as is, rather
                                    // than as a generic error.
                                    Toast.makeText(MultiPartItemActivity.this, myZipRequests.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(MultiPartItemActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        Toast.makeText(MultiPartItemActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(MultiPartItemActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ZipRequestResponse2> call, @NonNull Throwable t) {
                // A cancel from onDestroy lands here. Returning early avoids a toast on a closing
                // screen, and onDestroy dismisses the dialog itself.
                if (call.isCanceled()) {
                    return;
                }
                progressDialog.dismiss();
                Toast.makeText(MultiPartItemActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates zip_menu, which provides the refresh_api item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.zip_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:

                finish();
                return true;

            case R.id.refresh_api:

                // Without an auctionID the refresh item is still reported as handled but starts no
                // request.
                if (auctionID != null) {
                    getZipRequest(auctionID);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reloads the zip request for the given auction and swaps in an adapter built from its parts.
     * It handles outcomes the same way as getReZipRequest: session expiry goes to login, other
     * server messages are shown as is, and an empty parts list leaves the list unchanged.
     */
    private void getZipRequest(String auctionID){

        progressDialog.show();
        apiInterface = ApiClient.getApiClient();
        // Overwrites the call held for onDestroy, so a re-zip request started earlier is no longer
        // the one cancelled there.
        zipRequestResponseCall = apiInterface.getZipRequest("Bearer "+ accessToken, auctionID);

        zipRequestResponseCall.enqueue(new Callback<ZipRequestResponse2>() {
            @Override
            public void onResponse(@NonNull Call<ZipRequestResponse2> call, @NonNull Response<ZipRequestResponse2> response) {

                progressDialog.dismiss();
                if(response.isSuccessful()) {
                    ZipRequestResponse2 myZipRequests = response.body();
                    if (myZipRequests != null){

                        if(myZipRequests.getStatus().equalsIgnoreCase("success")) {

                            if(myZipRequests.getZipRequestdata2()!=null){

                                // Entry 0 must exist and carry a non-empty parts list. Otherwise
                                // the list on screen is left unchanged and nothing is shown.
                                if(myZipRequests.getZipRequestdata2().size()>0&&
                                        myZipRequests.getZipRequestdata2().get(0).getZipRequestParts()!=null&&
                                        myZipRequests.getZipRequestdata2().get(0).getZipRequestParts().size()>0){

                                    // As in the re-zip path, only the parts come from this
                                    // response; the three header strings still come from the
                                    // intent's zipRequestResponse2.
                                    zipRequestMultiPartAdapter = new ZipRequestMultiPartAdapter(MultiPartItemActivity.this,
                                            myZipRequests.getZipRequestdata2().get(0).getZipRequestParts(),
                                            MultiPartItemActivity.this,
                                            zipRequestResponse2.getZipRequestdata2().get(0).getZipRequestauction2().getAuctionNo(),
                                            zipRequestResponse2.getZipRequestdata2().get(0).getZipRequestauction2().getName(),
                                            zipRequestResponse2.getZipRequestdata2().get(0).getZipRequestcompany2().getName());
                                    rvZipMultiPart.setAdapter(zipRequestMultiPartAdapter);
                                }
                            }else {
                                Toast.makeText(MultiPartItemActivity.this, "Not Data Found", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            if(myZipRequests.getMessage()!=null){
                                if(myZipRequests.getMessage().equalsIgnoreCase("Unauthenticated.")){
                                    /*Logging out and finishing activity*/
                                    Toast.makeText(MultiPartItemActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(MultiPartItemActivity.this, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    Toast.makeText(MultiPartItemActivity.this, myZipRequests.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(MultiPartItemActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        Toast.makeText(MultiPartItemActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(MultiPartItemActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ZipRequestResponse2> call, @NonNull Throwable t) {
                // Cancellation comes only from onDestroy, which dismisses the dialog, so this path
                // returns without touching the UI.
                if (call.isCanceled()) {
                    return;
                }
                progressDialog.dismiss();
                Toast.makeText(MultiPartItemActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling routes the call to onFailure with isCanceled() true, which returns before
        // dismissing. The dialog is therefore closed here, and dismissing one that is not showing
        // has no effect.
        if (zipRequestResponseCall != null) {
            zipRequestResponseCall.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
