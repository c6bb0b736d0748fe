/*
 * Collects a verification code from the user and sends it to the server through the shared
 * Retrofit client. When the server accepts the code, it opens the returned URL in whatever app
 * handles ACTION_VIEW. A blocking progress dialog covers the screen from submission until the
 * asynchronous response or failure arrives. The sign-in label and the action bar up button both
 * just finish the activity.
 */
package com.belvilor.equipbid.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.databinding.ActivityVerifyCodeBinding;
import com.belvilor.equipbid.models.ResponseVerificationCode;
import com.belvilor.equipbid.retrofit.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyCodeActivity extends AppCompatActivity {

    private ActivityVerifyCodeBinding binding;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog cannot be dismissed by back or by outside taps, so only the callbacks below
        // close it, and both onResponse and onFailure call dismiss before anything else.
        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Authenticating...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        binding = ActivityVerifyCodeBinding.inflate(getLayoutInflater());
        binding.setHint(getString(R.string.enter_verification_code));
        setContentView(binding.getRoot());


        binding.labelSignIn.setOnClickListener(view -> finish());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        binding.conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any error left by an earlier 400 response before a new attempt.
                // Whitespace-only input trims to empty and sends nothing, with no message shown.
                binding.etupc.setError(null);
                String verificationCode = binding.etupc.getText().toString().trim();

                if (!verificationCode.isEmpty()) {
                    progressDialog.show();
                    ApiClient.getApiClient()
                            .verifyVerificationCode(verificationCode)
                            .enqueue(new Callback<ResponseVerificationCode>() {
                                @Override
                                public void onResponse(Call<ResponseVerificationCode> call, Response<ResponseVerificationCode> response) {
                                    progressDialog.dismiss();
                                    // Acceptance needs all four: a 2xx status, a parsed body, a
                                    // non-null URL and getCheckVerification equal to 1. For
                                    // example, a 2xx body with the flag at 0 falls into the else
                                    // branch and, since it is not a 400, shows the invalid-code
                                    // toast.
                                    if ((response.isSuccessful() && response.body() != null) && (response.body().getUrl() != null) && response.body().getCheckVerification() == 1) {
                                        String url = response.body()
                                                .getUrl();
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(intent);
                                    }
                                    else {
                                        // Only HTTP 400 is treated as an already-verified code and
                                        // shown inline on the field. Every other response that is
                                        // not accepted gets the generic toast.
                                        if (response.code() == 400) {
                                            binding.etupc.setError(getString(R.string.verification_code_already_verified));
                                        }
                                        else {
                                            Toast.makeText(VerifyCodeActivity.this, getString(R.string.invalid_verification_code), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseVerificationCode> call, Throwable t) {
                                    progressDialog.dismiss();
                                }
                            });
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so any menu selection is reported as handled, not only the
        // up button.
        return true;
    }

}
