/*
 * Collects a company name and location, requires both to be filled, and posts them with the stored
 * access token to the company-creation endpoint. The click listener validates the fields and calls
 * createCompany, which shows a blocking progress dialog and enqueues the request. The asynchronous
 * callback dismisses the dialog and then does one of three things: it closes the screen on
 * success, sends the user to login when the server reports an unauthenticated session, or shows a
 * toast. The pending call is kept in a field so onDestroy can cancel it, and the failure callback
 * returns early for cancelled calls.
 */
package com.belvilor.equipbid.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.CreateCompanyResponse;
import com.belvilor.equipbid.models.LoginResponse;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.Constants;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateCompanyActivity extends AppCompatActivity {

    TextInputLayout tilName, tilLocation;
    EditText etName, etLocation;
    Button btncreate;
    ProgressDialog progressDialog;
    ApiInterface apiInterface;
    Call<CreateCompanyResponse> createCompanyCall;
    Call<LoginResponse> loginCall;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * companyName and companyLocation are captured on each click and read by createCompany;
     * access_token is re-read from preferences on every request, and companyID is filled from a
     * successful response.
     */
    String userEmail, userPassword, access_token, companyID, companyName, companyLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_company);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        initListeners();
    }

    private void initViews() {

        // Opens the same "loginPreference" file that FeedbackActivity reads the token and company
        // keys from.
        sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        tilName = findViewById(R.id.tilName);
        tilLocation = findViewById(R.id.tilLocation);

        etName = findViewById(R.id.etName);
        etLocation = findViewById(R.id.etLocation);
        btncreate = findViewById(R.id.btncreate);


        // The dialog cannot be dismissed by back or by an outside touch, so the create button
        // stays covered until the callback closes the dialog.
        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

    }

    private void initListeners() {

        btncreate.setOnClickListener(view -> {
            companyName = etName.getText().toString();
            companyLocation = etLocation.getText().toString();

            // Both fields are checked in one pass, so each empty field gets its own error and a
            // filled field clears an error left from an earlier attempt. For example, name "Depot
            // 4" with an empty location clears the name error and sets the location error. Values
            // are not trimmed, so a single space counts as filled.
            if (companyName.isEmpty() || companyLocation.isEmpty()) {

                if (companyName.isEmpty()) {
                    tilName.setErrorEnabled(true);
                    tilName.setError("Name cannot be empty");
                } else
                    tilName.setErrorEnabled(false);

                if (companyLocation.isEmpty()) {
                    tilLocation.setErrorEnabled(true);
                    tilLocation.setError("Location cannot be empty");
                } else
                    tilLocation.setErrorEnabled(false);

            } else
                createCompany();
        });
    }

    private void createCompany() {
        progressDialog.show();
        // If no token is stored, this falls back to Constants.NULL, and that value is what follows
        // "Bearer " in the header.
        access_token = sharedPreferences.getString("access_token", Constants.NULL);

        Log.d("CreateCompanyActivity", "createCompany: "+companyName);
        Log.d("CreateCompanyActivity", "createCompany: "+companyLocation);

        apiInterface = ApiClient.getApiClient();
        // The fourth argument sends a fixed "Active" status with every creation request.
        createCompanyCall = apiInterface.createCompany("Bearer " + access_token, companyName, companyLocation, "Active");

        createCompanyCall.enqueue(new Callback<CreateCompanyResponse>() {
            @Override
            public void onResponse(Call<CreateCompanyResponse> call, Response<CreateCompanyResponse> response) {

                // The dialog is dismissed before any branching, so every outcome below, including
                // error toasts, leaves it closed.
                progressDialog.dismiss();

                if (response.isSuccessful()) {
                    CreateCompanyResponse createResponse = response.body();

                    if (createResponse != null) {

                        // The server reports the outcome in a status string compared ignoring
                        // case. A 2xx reply whose status is anything other than "success" falls
                        // through to the message checks below.
                        if (createResponse.getStatus().equalsIgnoreCase("success")) {

                            // A success that carries data shows the confirmation and closes the
                            // screen. A success without data only shows the server message and
                            // keeps the form open for another try.
                            if (createResponse.getData() != null) {
                                Toast.makeText(CreateCompanyActivity.this, "We have received your request, please check back soon", Toast.LENGTH_LONG).show();
                                companyID = createResponse.getData().getId();
                                CreateCompanyActivity.this.finish();
                            } else
                                Toast.makeText(CreateCompanyActivity.this, createResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {

                            // The message "Unauthenticated." (any case) is treated as an expired
                            // token. Login is opened with CLEAR_TOP, so if a LoginActivity is
                            // already on the back stack the screens above it are removed, and this
                            // screen finishes either way.
                            if (createResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {

                                Toast.makeText(CreateCompanyActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();

                                Intent intent = new Intent(CreateCompanyActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                CreateCompanyActivity.this.finish();
                            } else
                                Toast.makeText(CreateCompanyActivity.this, createResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(CreateCompanyActivity.this, "Oops! Something unexpected happen1", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(CreateCompanyActivity.this, "Oops! Something unexpected happen2", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<CreateCompanyResponse> call, Throwable t) {
                // A cancel issued from onDestroy arrives here as a failure; returning early avoids
                // dismissing the dialog and toasting after the screen is gone.
                if (call.isCanceled())
                    return;
                progressDialog.dismiss();
                Toast.makeText(CreateCompanyActivity.this, "Server not responding " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still in flight and closes a visible dialog, so the dialog's window
        // does not outlive the activity.
        if (createCompanyCall != null)
            createCompanyCall.cancel();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home; finishing returns to
        // whichever screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
