/*
 * Decides at start-up whether to skip the form, and otherwise runs a form whose login and sign-up
 * halves share one screen and swap visibility. initViews must run before initListeners, because
 * the listeners and the login callback use the views and the progress dialog it sets up. A login
 * request goes out through Retrofit's enqueue. Its callback writes the session into the same
 * preferences file the start-up check reads, then opens the company list. loginCall and
 * progressDialog are shared between that callback and onDestroy, which cancels the request and
 * closes the dialog when the screen goes away.
 */
package com.belvilor.equipbid.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.dialogs.ConfirmPasswordDialog;
import com.belvilor.equipbid.firebaseServices.FireBaseServiceId;
import com.belvilor.equipbid.models.LoginResponse;
import com.belvilor.equipbid.models.SignupUser;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import me.drakeet.support.toast.ToastCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. Signs in with email and password the way ConfirmPasswordDialog.loginUser does, and
 * offers the sign-up form (which hands over to ConfirmPasswordDialog), forgot password and verify
 * code. A user who is already logged in and starts the app goes straight on.
 */
public class LoginActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    /**
     * Created once from sharedPreferences in onCreate and reused by the login callback to store
     * the session.
     */
    SharedPreferences.Editor editor;
    ApiInterface apiInterface;
    /**
     * Null until the first login attempt; kept so onDestroy can cancel a request that is still
     * pending.
     */
    Call<LoginResponse> loginCall;
    ProgressDialog progressDialog;

    LinearLayout loginLayout, signupLayout;
    TextInputLayout til_email, til_password;
    TextInputEditText et_email, et_password;
    TextInputLayout til_first_name, til_last_name, til_signup_email, til_signup_password;
    TextInputEditText et_first_name, et_last_name, et_mobile, et_signup_email, et_signup_password;
    Button btn_login, btn_signup;
    TextView tv_forgot_password, tv_verify_code, tv_show_signup, tv_show_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences(Constants.LOGIN_PREFERENCE, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // A logged-in user who starts the app (the launcher's MAIN intent) goes on without
        // signing in: to the home screen when a company is chosen, otherwise to the company list.
        // Screens that open this one in the app ("Session expired", logout) get the form, since
        // the stored token is the one the server just refused.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())
                && sharedPreferences.getBoolean(Constants.PREF_IS_LOGIN, false)
                && sharedPreferences.getString(Constants.USER_ACCESS_TOKEN, Constants.NULL) != null) {
            Intent intent;
            // Both company id and role must read as non-null for the home screen; otherwise the
            // user picks a company first.
            if (sharedPreferences.getString(Constants.COMPANY_ID, Constants.NULL) != null
                    && sharedPreferences.getString(Constants.COMPANY_ROLE, Constants.NULL) != null) {
                intent = new Intent(LoginActivity.this, HomeActivity.class);
            } else {
                intent = new Intent(LoginActivity.this, AssignedCompaniesListingActivity.class);
            }
            startActivity(intent);
            // finish takes this screen off the back stack, so Back from the next screen does not
            // return to the login form.
            finish();
            // Returning here skips setContentView, so no form is built for a screen that is
            // already closing.
            return;
        }

        setContentView(R.layout.activity_login);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initViews();
        initListeners();
    }

    private void initViews() {
        loginLayout = findViewById(R.id.loginLayout);
        signupLayout = findViewById(R.id.signupLayout);

        til_email = findViewById(R.id.til_email);
        et_email = findViewById(R.id.et_email);
        til_password = findViewById(R.id.til_password);
        et_password = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
        tv_forgot_password = findViewById(R.id.tv_forgot_password);
        tv_verify_code = findViewById(R.id.tv_verify_code);
        tv_show_signup = findViewById(R.id.tv_show_signup);

        til_first_name = findViewById(R.id.til_first_name);
        et_first_name = findViewById(R.id.et_first_name);
        til_last_name = findViewById(R.id.til_last_name);
        et_last_name = findViewById(R.id.et_last_name);
        et_mobile = findViewById(R.id.et_mobile);
        til_signup_email = findViewById(R.id.til_signup_email);
        et_signup_email = findViewById(R.id.et_signup_email);
        til_signup_password = findViewById(R.id.til_signup_password);
        et_signup_password = findViewById(R.id.et_signup_password);
        btn_signup = findViewById(R.id.btn_signup);
        tv_show_login = findViewById(R.id.tv_show_login);

        // The dialog cannot be cancelled by the user; only the network callbacks dismiss it.
        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Authenticating...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initListeners() {
        btn_login.setOnClickListener(view -> {
            String email = et_email.getText().toString().trim();
            // The password is not trimmed, unlike the email, so leading or trailing spaces count
            // as part of it.
            String password = et_password.getText().toString();
            // Both fields are checked before deciding, so every empty field shows its error at
            // once. A filled field clears any error left from an earlier try.
            boolean valid = true;
            if (email.isEmpty()) {
                til_email.setError(getString(R.string.login_error_email));
                valid = false;
            } else {
                til_email.setError(null);
            }
            if (password.isEmpty()) {
                til_password.setError(getString(R.string.login_error_password));
                valid = false;
            } else {
                til_password.setError(null);
            }
            if (valid) {
                AppClass.hideKeyboard(LoginActivity.this, view);
                loginUser(email, password);
            }
        });

        btn_signup.setOnClickListener(view -> {
            String firstName = et_first_name.getText().toString().trim();
            String lastName = et_last_name.getText().toString().trim();
            String email = et_signup_email.getText().toString().trim();
            String password = et_signup_password.getText().toString();
            boolean valid = true;
            // &= does not short-circuit, so checkNotEmpty runs for every field even after one
            // fails and all errors show together. For example, an empty first name and password
            // give false, true, true, false, and valid ends false.
            valid &= checkNotEmpty(til_first_name, firstName, R.string.signup_error_first_name);
            valid &= checkNotEmpty(til_last_name, lastName, R.string.signup_error_last_name);
            valid &= checkNotEmpty(til_signup_email, email, R.string.login_error_email);
            valid &= checkNotEmpty(til_signup_password, password, R.string.login_error_password);
            if (valid) {
                AppClass.hideKeyboard(LoginActivity.this, view);
                SignupUser user = new SignupUser();
                user.setFirstName(firstName);
                user.setLastName(lastName);
                // The mobile number is optional: it is never checked and may be sent empty.
                user.setMobile(et_mobile.getText().toString().trim());
                user.setEmail(email);
                user.setPassword(password);
                // The dialog asks for the password again, registers, then logs in and opens the
                // company list itself.
                new ConfirmPasswordDialog(user, null, LoginActivity.this).show();
            }
        });

        tv_forgot_password.setOnClickListener(view ->
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class)));
        tv_verify_code.setOnClickListener(view ->
                startActivity(new Intent(LoginActivity.this, VerifyCodeActivity.class)));

        tv_show_signup.setOnClickListener(view -> {
            // Only visibility changes, so text typed in either panel is kept when switching back
            // and forth.
            loginLayout.setVisibility(View.GONE);
            signupLayout.setVisibility(View.VISIBLE);
        });
        tv_show_login.setOnClickListener(view -> {
            signupLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        });
    }

    @Override
    protected void onDestroy() {
        if (loginCall != null) {
            // Cancelling makes Retrofit report the call through onFailure as cancelled. That
            // branch returns early, so nothing reaches the destroyed screen.
            loginCall.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            // A dialog still showing when its activity is destroyed would leak its window, so it
            // is closed first.
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sets or clears the field's error and returns whether value is non-empty. Callers pass
     * trimmed text for every field except the password, so a password of only spaces passes.
     */
    private boolean checkNotEmpty(TextInputLayout layout, String value, int errorRes) {
        if (value.isEmpty()) {
            layout.setError(getString(errorRes));
            return false;
        }
        layout.setError(null);
        return true;
    }

    private void loginUser(String email, String password) {
        // The offline check comes before any state change: no request is built, the dialog is not
        // shown, and loginCall keeps its previous value.
        if (!AppClass.isOnline(LoginActivity.this)) {
            AppClass.offline(LoginActivity.this);
            return;
        }
        apiInterface = ApiClient.getApiClient();
        // Same form as ConfirmPasswordDialog.loginUser.
        loginCall = apiInterface.login("password", "YOUR_CLIENT_SECRET", "2", email, password, FireBaseServiceId.common);
        // Shown before enqueue and not cancellable, so the login button cannot be pressed again
        // until a callback dismisses it.
        progressDialog.show();
        loginCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressDialog.dismiss();
                // A 2xx reply can still refuse the login: without an access token, the server's
                // message, or the generic credentials text when there is none, goes under the
                // password field.
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    if (loginResponse != null) {
                        if (loginResponse.getAccess_token() != null) {
                            editor.putString("full_name", loginResponse.getUser().getName());
                            editor.putString("userEmail", loginResponse.getUser().getEmail());
                            editor.putString("userID", String.valueOf(loginResponse.getUser().getId()));
                            editor.putString("access_token", loginResponse.getAccess_token());
                            editor.putBoolean("is_login", true);
                            // commit writes synchronously, so the session values are stored before
                            // the company list starts.
                            editor.commit();
                            // A fresh login always goes to the company list. In this screen, the
                            // home screen is reached only from the start-up path with a company
                            // already stored.
                            Intent intent = new Intent(LoginActivity.this, AssignedCompaniesListingActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            til_password.setError(loginResponse.getMessage() != null
                                    ? loginResponse.getMessage() : getString(R.string.login_error_credentials));
                        }
                    } else {
                        ToastCompat.makeText(LoginActivity.this, "Oops! Something unexpected happen", ToastCompat.LENGTH_SHORT).show();
                    }
                } else if (response.code() == 400 || response.code() == 401) {
                    // The token endpoint refuses wrong credentials with 400 or 401.
                    til_password.setError(getString(R.string.login_error_credentials));
                    ToastCompat.makeText(LoginActivity.this, getString(R.string.login_error_credentials), ToastCompat.LENGTH_SHORT).show();
                } else {
                    // Any other status, such as 500, gets the generic toast and leaves the form as
                    // it was for another try.
                    ToastCompat.makeText(LoginActivity.this, "Oops! Something unexpected happen", ToastCompat.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // In this screen a cancelled call comes from onDestroy, so the screen is gone and
                // nothing is shown.
                if (call.isCanceled()) {
                    return;
                }
                // Network errors and timeouts land here; closing the dialog makes the form usable
                // again.
                progressDialog.dismiss();
                ToastCompat.makeText(LoginActivity.this, "Server not responding", ToastCompat.LENGTH_SHORT).show();
            }
        });
    }
}
