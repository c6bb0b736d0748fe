/*
 * Asks the user to retype the sign-up password. On a match it registers the account, fetches the
 * Firebase messaging token and then logs in, saving the returned user details to the
 * "loginPreference" shared preferences. Control runs from onClick to registerUser, then
 * asynchronously to loginUser from the token listener. One progress dialog spans both network
 * calls, and the failing branches and loginUser dismiss it. After a login, the host activity is
 * finished, and AssignedCompaniesListingActivity replaces it only when no invite link was given.
 */
package com.belvilor.equipbid.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.AssignedCompaniesListingActivity;
import com.belvilor.equipbid.firebaseServices.FireBaseServiceId;
import com.belvilor.equipbid.models.LoginResponse;
import com.belvilor.equipbid.models.RegisterResponse;
import com.belvilor.equipbid.models.SignupUser;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import me.drakeet.support.toast.ToastCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmPasswordDialog extends Dialog implements View.OnClickListener {
        private Button conti;
        private Activity activity;
       /**
        * Sign-up data. Its password is the reference for the retyped value. Its names, mobile,
        * email and password go to registration, and its email and password go to login.
        */
       private SignupUser user;
    private TextInputLayout tilConfirmPassword;
    private EditText etConfirmPassword;
    /**
     * Only whether this is null matters. When null, the user is sent on to the company listing
     * after login; any other value just finishes the activity.
     */
    String inviteLink;

    ApiInterface apiInterface;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ProgressDialog progressDialog;
    Call<RegisterResponse> registerCall;
    Call<LoginResponse> loginCall;

    public ConfirmPasswordDialog(SignupUser user, String inviteLink, Activity activity){
            super(activity);
            this.activity=activity;
            this.user=user;
        this.inviteLink=inviteLink;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_confirm_password);
            AppClass.showKeyboard(activity);
            // This is the same preference file the messaging service reads "is_login" from.
            sharedPreferences= activity.getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
            editor=sharedPreferences.edit();
            // Made non-cancelable so the user cannot remove it mid-request. It is shown in
            // registerUser and stays up until a registration failure branch or loginUser dismisses
            // it.
            progressDialog=new ProgressDialog(activity,R.style.exitDialogTheme);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Authenticating...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            tilConfirmPassword=findViewById(R.id.tilConfirmPassword);
            etConfirmPassword=findViewById(R.id.etConfirmPassword);
            conti=findViewById(R.id.conti);
            conti.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.conti){
                // Exact, case-sensitive comparison. For example, "Abc1" against "abc1" is a
                // mismatch, and no request is sent.
                if(user.getPassword().equals(etConfirmPassword.getText().toString())){
                    AppClass.hideKeyboard(activity,v);
                    registerUser();
                }
                else{
                    ToastCompat.makeText(activity,"Password mismatched",ToastCompat.LENGTH_SHORT).show();
                }
            }
            // The dialog closes after every click. The network callbacks use the activity and the
            // progress dialog, not this dialog's views, so they still run after it is gone.
            this.dismiss();
        }

    private void registerUser() {
        apiInterface = ApiClient.getApiClient();
        // The full name is built as first plus a space plus last, so "Ana" and "Lee" become "Ana
        // Lee".
        registerCall = apiInterface.register(user.getFirstName()+" "+user.getLastName(),user.getMobile(), user.getEmail(), user.getPassword());
        // When offline, no request is sent and the progress dialog is never shown.
        // AppClass.offline handles the notice.
        if(AppClass.isOnline(activity)) {
            progressDialog.show();
            registerCall.enqueue(new Callback<RegisterResponse>() {
                @Override
                public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                    if (response.isSuccessful()) {
                        RegisterResponse registerResponse = response.body();
                        if (registerResponse != null) {
                            // The status is compared ignoring case, so "SUCCESS" also counts as
                            // success.
                            if (registerResponse.getStatus().equalsIgnoreCase("success")) {
                                // These values are provisional. A successful login overwrites
                                // userEmail and userID and adds full_name, access_token and
                                // is_login.
                                editor.putString("userEmail", registerResponse.getEmail());
                                editor.putString("userName", registerResponse.getName());
                                editor.putString("userID", registerResponse.getUser_id());
                                editor.commit();
                                editor.apply();
                                ToastCompat.makeText(activity, registerResponse.getMessage(), ToastCompat.LENGTH_SHORT).show();

                                // Login waits for the token fetch, and the progress dialog stays
                                // up meanwhile. If the fetch fails, FireBaseServiceId.common keeps
                                // its earlier value (initially "" or a token from onNewToken), and
                                // login still runs.
                                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                                    @Override
                                    public void onComplete(@NonNull Task<String> task) {
                                        if (task.isSuccessful()) {
                                            FireBaseServiceId.common = task.getResult();
                                        }
                                        loginUser();

                                    }
                                });
                            } else {
                                ToastCompat.makeText(activity, registerResponse.getMessage(), ToastCompat.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        } else {
                            ToastCompat.makeText(activity, "Oops! Something unexpected happen", ToastCompat.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    } else {
                        ToastCompat.makeText(activity, "Oops! Something unexpected happen", ToastCompat.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<RegisterResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    ToastCompat.makeText(activity, "Server not responding", ToastCompat.LENGTH_SHORT).show();
                }
            });
        }
        else{
            AppClass.offline(activity);
        }
    }


    private void loginUser() {
        // The token is read only here, after the fetch above has had the chance to update it.
        String reg_code = FireBaseServiceId.common;
        apiInterface = ApiClient.getApiClient();
        // Uses the just-registered email and password, so a successful login needs no further
        // input from the user.
        loginCall = apiInterface.login("password", "YOUR_CLIENT_SECRET", "2", user.getEmail(), user.getPassword(),reg_code);
        if (AppClass.isOnline(activity)) {
            loginCall.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // Dismissed first, so the spinner is gone whichever branch below runs.
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        LoginResponse loginResponse = response.body();
                        if (loginResponse != null) {
                            // Success is decided by the presence of a token, not by the HTTP code
                            // alone. A successful body without a token shows the server's message
                            // instead.
                            if (loginResponse.getAccess_token() != null) {
                                editor.putString("full_name", loginResponse.getUser().getName());
                                editor.putString("userEmail", loginResponse.getUser().getEmail());
                                // The numeric id is stored as a string, for example 42 becomes
                                // "42".
                                editor.putString("userID", String.valueOf(loginResponse.getUser().getId()));
                                editor.putString("access_token", loginResponse.getAccess_token());
                                // FireBaseMessagingService checks this flag to decide between
                                // posting notifications and routing to LoginActivity.
                                editor.putBoolean("is_login", true);
                                editor.commit();
                                editor.apply();
                                // With no invite link, the company listing opens and this activity
                                // finishes. Otherwise, only this activity finishes, which returns
                                // to whatever activity lies beneath it.
                                if(inviteLink==null) {
                                Intent intent = new Intent(activity, AssignedCompaniesListingActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                            else {
                                activity.finish();
                            }
                            } else {
                                ToastCompat.makeText(activity, loginResponse.getMessage(), ToastCompat.LENGTH_SHORT).show();
                            }
                        } else {
                            ToastCompat.makeText(activity, "Oops! Something unexpected happen3", ToastCompat.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastCompat.makeText(activity, "Oops! Something unexpected happen4", ToastCompat.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    ToastCompat.makeText(activity, "Server not responding", ToastCompat.LENGTH_SHORT).show();
                }
            });
        } else{
            // This branch can be reached after a successful registration, while the spinner from
            // registerUser is still showing, so it is dismissed here.
            progressDialog.dismiss();
            AppClass.offline(activity);
        }
    }

}
