/*
 * Loads the zip request for one auction, named by the "auctionID" intent extra, and shows the
 * auction number, auction name, company name and zip status from the first data item. onCreate
 * runs initView before clickListener and the fetch, because both use the views, the dialog and the
 * token that initView sets up. The fetched response is kept in a field, and the view-parts button
 * serializes it to JSON and forwards it to MultiPartItemActivity. The pending call is held so
 * onDestroy can cancel it.
 */
package com.belvilor.equipbid.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.ZipRequestResponse2;
import com.belvilor.equipbid.models.ZipRequestdata2Item;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.Constants;
import com.google.gson.Gson;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZipRequestActivity extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ProgressDialog progressDialog;
    private String access_token;

    /**
     * Read from the launching intent and passed unchanged both to the API and to the next screen.
     * It is null if the extra is absent.
     */
    private String auctionID;
    //views
    private TextView auctionNo, auctionName, companyName, status;
    private Button viewZipParts;
    //retrofit
    private ApiInterface apiInterface;
    private Call<ZipRequestResponse2> zipRequestResponseCall;
    /**
     * Stays null until a successful response with at least one data item arrives, and the
     * view-parts button does nothing while it is null.
     */
    private ZipRequestResponse2 zipRequestResponse2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip_request);
        initView();
        clickListener();
        auctionID = getIntent().getStringExtra("auctionID");
        getZipRequest(auctionID);
    }

    private void initView() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Zip Request");

        sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Falls back to Constants.NULL when no token is stored, and that value is still sent in
        // the Bearer header, so the server decides whether the session is valid.
        access_token = sharedPreferences.getString("access_token", Constants.NULL);
        //progress dialog
        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        auctionNo = findViewById(R.id.auction_no);
        auctionName = findViewById(R.id.auction_name);
        companyName = findViewById(R.id.company_name);
        status = findViewById(R.id.status);
        viewZipParts = findViewById(R.id.viewZipParts);

    }

    private void clickListener() {
        viewZipParts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards taps made before the fetch has produced data. The whole response, not
                // only the first item, is passed as a JSON string under "zip_request_parts".
                if (zipRequestResponse2 != null) {
                    Gson gson = new Gson();
                    Intent intent = new Intent(ZipRequestActivity.this, MultiPartItemActivity.class);
                    intent.putExtra("auctionID", auctionID);
                    intent.putExtra("zip_request_parts", gson.toJson(zipRequestResponse2));
                    startActivity(intent);

                }
            }
        });
    }

    private void getZipRequest(String auctionId) {
        progressDialog.show();
        apiInterface = ApiClient.getApiClient();
        // The token is sent as "Bearer " followed by the stored value. The call is kept in a field
        // so onDestroy can cancel it.
        zipRequestResponseCall = apiInterface.getZipRequest("Bearer " + access_token, auctionId);
        zipRequestResponseCall.enqueue(new Callback<ZipRequestResponse2>() {
            @Override
            public void onResponse(Call<ZipRequestResponse2> call, Response<ZipRequestResponse2> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    final ZipRequestResponse2 zipRequestResponse = response.body();
                    if (zipRequestResponse != null) {
                        // Compared ignoring case, so "SUCCESS" and "Success" both count as
                        // success.
                        if (zipRequestResponse.getStatus().equalsIgnoreCase("success")) {
                            if (zipRequestResponse.getZipRequestdata2() != null) {
                                // A non-null but empty list falls through silently: no toast
                                // appears, the labels keep their layout text and the button stays
                                // inert.
                                if (zipRequestResponse.getZipRequestdata2().size() > 0) {
                                    zipRequestResponse2 = zipRequestResponse;
                                    // Only index 0 is shown. Auction and company are each
                                    // optional, and a missing one leaves its labels unchanged.
                                    if (zipRequestResponse.getZipRequestdata2().get(0).getZipRequestauction2() != null) {
                                        auctionNo.setText(String.valueOf(zipRequestResponse.getZipRequestdata2().get(0).getZipRequestauction2().getAuctionNo()));
                                        auctionName.setText(zipRequestResponse.getZipRequestdata2().get(0).getZipRequestauction2().getName());
                                    }
                                    if (zipRequestResponse.getZipRequestdata2().get(0).getZipRequestcompany2() != null) {
                                        companyName.setText(zipRequestResponse.getZipRequestdata2().get(0).getZipRequestcompany2().getName());
                                    }
                                    int zipStatus = zipRequestResponse.getZipRequestdata2().get(0).getZipStatus();
                                    // Maps 1 to completed, 0 to in progress and 2 to failed. Any
                                    // other number, such as 3, clears the label to an empty
                                    // string.
                                    status.setText(zipStatus == 1 ? "Zip is Completed" : zipStatus == 0 ? "Zip is in Progress" : zipStatus == 2 ? "Zip request Failed" : "");
                                }
                            }
                            else {
                                Toast.makeText(ZipRequestActivity.this, "Not Data Found", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            if (zipRequestResponse.getMessage() != null) {
                                // An "Unauthenticated." message, case ignored, means the token is
                                // no longer accepted. The user is sent to LoginActivity with
                                // CLEAR_TOP, which drops any activities above an existing
                                // LoginActivity in the task, and this screen finishes.
                                if (zipRequestResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                    Toast.makeText(ZipRequestActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(ZipRequestActivity.this, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                                else {
                                    Toast.makeText(ZipRequestActivity.this, zipRequestResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(ZipRequestActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else {
                        Toast.makeText(ZipRequestActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(ZipRequestActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ZipRequestResponse2> call, Throwable t) {
                // A call cancelled by onDestroy reports here as a failure. Returning early avoids
                // a toast for a screen that is closing, and onDestroy has already dismissed the
                // dialog.
                if (call.isCanceled()) {
                    return;
                }
                progressDialog.dismiss();
                Toast.makeText(ZipRequestActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling sends the pending call to onFailure, where it is ignored, instead of to
        // onResponse, which would touch this activity's views. The dialog is dismissed so it does
        // not outlive its window.
        if (zipRequestResponseCall != null) {
            zipRequestResponseCall.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
