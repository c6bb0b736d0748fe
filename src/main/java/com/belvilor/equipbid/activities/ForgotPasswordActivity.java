/*
 * Takes an email, checks that it is not empty and that the device is online, then asks the server
 * to start a password reset for it. A blocking progress dialog is shown while the request runs.
 * The callback dismisses it, closes the screen when the response status is true, and otherwise
 * shows the server message or a generic error. The call is kept in a field so onDestroy can cancel
 * it, and failures from cancelled calls return early.
 */
package com.belvilor.equipbid.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.ForgetResponse;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity {

    TextInputLayout til_email;
    TextInputEditText et_email;
    Button btn_continue;
    String email;
    ProgressDialog progressDialog;
    ApiInterface apiInterface;
    Call<ForgetResponse> forgetCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        initListeners();
    }

    private void initViews() {
        til_email = findViewById(R.id.til_email);
        et_email = findViewById(R.id.et_email);
        btn_continue = findViewById(R.id.btn_continue);

        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initListeners() {
        // The try covers registering the listener only; the lambda body runs later, on each click,
        // outside this block.
        try {
            btn_continue.setOnClickListener(view -> {
                email = et_email.getText().toString();
                // The email is not trimmed or format-checked, so any non-empty text is sent and
                // the server decides whether it is valid.
                if (email.isEmpty()) {
                    til_email.setErrorEnabled(true);
                    til_email.setError("Please enter your email");
                } else {
                    til_email.setErrorEnabled(false);
                    if (AppClass.isOnline(ForgotPasswordActivity.this))
                        RequestNewPassword(email);
                    else
                        AppClass.offline(ForgotPasswordActivity.this);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void RequestNewPassword(String email) {
        Log.d("ForgotPasswordActivity", "RequestNewPassword: " + email);
        progressDialog.show();

        apiInterface = ApiClient.getApiClient();
        forgetCall = apiInterface.forgetPassword(email);

        forgetCall.enqueue(new Callback<ForgetResponse>() {
            @Override
            public void onResponse(Call<ForgetResponse> call, Response<ForgetResponse> response) {
                progressDialog.dismiss();

                if (response.isSuccessful()) {
                    ForgetResponse forgetResponse = response.body();
                    if (forgetResponse != null) {

                        // This response reports status as a boolean rather than a string. On true
                        // the server message is shown and the screen closes; on false the message
                        // is shown and the form stays open so the email can be corrected.
                        if (forgetResponse.isStatus()) {
                            Toast.makeText(ForgotPasswordActivity.this, forgetResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else
                            Toast.makeText(ForgotPasswordActivity.this, forgetResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(ForgotPasswordActivity.this, "Oops! something unexpected happen1\nPlease try again later", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(ForgotPasswordActivity.this, "Oops! something unexpected happen2\nPlease try again later", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ForgetResponse> call, Throwable t) {
                // A cancel from onDestroy lands here; returning early skips the dialog and toast
                // for a screen that is already closing.
                if (call.isCanceled())
                    return;
                progressDialog.dismiss();
                Toast.makeText(ForgotPasswordActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (forgetCall != null)
            forgetCall.cancel();
        // Unlike CreateCompanyActivity, the dialog is dismissed here without an isShowing check.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and simply finishes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
