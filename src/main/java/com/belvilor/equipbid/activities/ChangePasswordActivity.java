/*
 * Lets the signed-in user change their password. The button handler reads the three fields and
 * checks that all are filled and that the new password matches its confirmation; changePassword
 * then builds the request with the stored access token and company id and sends it asynchronously.
 * The progress dialog is shown while the request runs, and each response or failure branch
 * dismisses it. A "success" status returns RESULT_OK to the caller and finishes the activity; any
 * other outcome shows a toast and leaves the form open.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.ChangePassword;
import com.belvilor.equipbid.models.ChangePasswordResonse;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import me.drakeet.support.toast.ToastCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * Modal spinner built in initViews; it cannot be cancelled by the user, so only the request
     * callbacks close it.
     */
    ProgressDialog progressDialog;

    private static final String TAG = "ChangePassword";
    /**
     * Hold the text read from the form; they are overwritten on every click of the change button.
     */
    String currentPassword;
    String newPassword;
    String newPasswordConfirm;

    /**
     * Reloaded from "loginPreference" on every submit in changePassword, not cached at creation.
     */
    String access_token;
    String company_id;

    TextInputLayout til_current, til_new, til_new_confirm;
    TextInputEditText et_current, et_new, et_new_confirm;
    Button btn_change;

    ApiInterface apiInterface;

    Call<ChangePasswordResonse> changePasswordCall;

    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // Shows the Up arrow; pressing it arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initViews must run first, because initListeners dereferences btn_change and the click
        // handler reads the edit texts.
        initViews();
        initListeners();
    }

    private void initViews() {
        til_current = findViewById(R.id.til_current);
        til_new = findViewById(R.id.til_new);
        til_new_confirm = findViewById(R.id.til_new_confirmation);

        et_current = findViewById(R.id.et_current);
        et_new = findViewById(R.id.et_new);
        et_new_confirm = findViewById(R.id.et_new_confirmation);

        btn_change = findViewById(R.id.btn_change);

        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

    }

    private void initListeners() {
        try {

        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Text is not trimmed, so a password made only of spaces counts as filled in.
                currentPassword = et_current.getText().toString();
                newPassword = et_new.getText().toString();
                newPasswordConfirm = et_new_confirm.getText().toString();


                if ((!currentPassword.isEmpty()) && (!newPassword.isEmpty()) && (!newPasswordConfirm.isEmpty())) {

                    // Example: new "abc123" and confirmation "abc124" put an error on the
                    // confirmation field and send no request.
                    if (!newPassword.equals(newPasswordConfirm)) {
                        Log.d(TAG, "Password confirmation does not match");
                        til_new_confirm.setErrorEnabled(true);
                        til_new_confirm.setError("Password does not match");
                        return;
                    }

                    // The model only carries the three values; changePassword unpacks them again
                    // into separate API arguments.
                    ChangePassword changePassword = new ChangePassword(currentPassword, newPassword, newPasswordConfirm);

                    changePassword(changePassword);
                } else {

                    // Each field is flagged or cleared on its own, so all empty fields show errors
                    // at once; with only the current password empty, that field is flagged and the
                    // other two are cleared.
                    if (currentPassword.isEmpty()) {
                        til_current.setErrorEnabled(true);
                        til_current.setError("Please enter current password");
                    } else {
                        til_current.setErrorEnabled(false);
                    }

                    if (newPassword.isEmpty()) {
                        til_new.setErrorEnabled(true);
                        til_new.setError("Please enter New password");
                    } else {
                        til_new.setErrorEnabled(false);
                    }

                    if (newPasswordConfirm.isEmpty()) {
                        til_new_confirm.setErrorEnabled(true);
                        til_new_confirm.setError("Please Confirm New password");
                    } else {
                        til_new_confirm.setErrorEnabled(false);
                    }

                }


            }
        });
        } catch (Exception v){
            // Records any exception raised while registering the listener with Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(v);
        }
    }


    private void changePassword(ChangePassword changePassword) {
        sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);

        // When a key is absent the Constants.NULL default is used, and the request is still built
        // with that value.
        access_token = sharedPreferences.getString("access_token", Constants.NULL);
        company_id = sharedPreferences.getString("companyID", Constants.NULL);

        apiInterface = ApiClient.getApiClient();

        // The token goes in as a "Bearer " authorization value; the call is built before the
        // connectivity check but runs only when online.
        changePasswordCall = apiInterface.changePassword("Bearer " + access_token, company_id, changePassword.getCurrentPassword(), changePassword.getNewPassword(), changePassword.getNewPasswordConfirm());

        // Offline, AppClass.offline handles the notice and the progress dialog is never shown.
        if (AppClass.isOnline(getApplicationContext())){
            progressDialog.show();
            changePasswordCall.enqueue(new Callback<ChangePasswordResonse>() {
                @Override
                public void onResponse(Call<ChangePasswordResonse> call, Response<ChangePasswordResonse> response) {
                    Log.d(TAG, ""+response.toString());

                    if (response.isSuccessful()) {

                        ChangePasswordResonse resonse = response.body();

                        if (resonse != null) {

                            // Compared ignoring case, so "Success" or "SUCCESS" also count.
                            if (resonse.getStatus().equalsIgnoreCase("success")) {

                                ToastCompat.makeText(getApplicationContext(), "Password Changed Successfully", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();

                                // The intent is only result data; the caller receives RESULT_OK
                                // with it, and this activity closes.
                                Intent i = new Intent(ChangePasswordActivity.this, UserSettingsActivity.class);
                                setResult(RESULT_OK, i);

                                finish();

                            } else {

                                // A non-success status shows the server's own message and keeps
                                // the entered values.
                                ToastCompat.makeText(getApplicationContext(), resonse.getMessage(), Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }

                        } else {

                            ToastCompat.makeText(getApplicationContext(), "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }

                    } else {
                        // Reached for any non-2xx HTTP status.
                        ToastCompat.makeText(getApplicationContext(), "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                }

                @Override
                public void onFailure(Call<ChangePasswordResonse> call, Throwable t) {
                    // Runs when no HTTP response arrives, for example on a network error or an
                    // unparseable body.
                    progressDialog.dismiss();
                    ToastCompat.makeText(getApplicationContext(), "Server not responding", Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            AppClass.offline(ChangePasswordActivity.this);
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Finishing here sets no result, so the caller sees the default RESULT_CANCELED.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
