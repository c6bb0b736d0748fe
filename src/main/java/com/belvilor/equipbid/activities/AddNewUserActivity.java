/*
 * Invites a new user to a company: it loads the company's roles from the server into a list,
 * records whichever role is tapped, checks the name, email and role fields, then posts the invite.
 * The access token and company id are read from the "loginPreference" shared preferences and are
 * sent with both requests. After a successful invite, the screen closes if it was opened with the
 * FROM_LISTING extra. Otherwise it clears the form and shows a dialog with the returned
 * registration link, which can be copied to the clipboard.
 */
package com.belvilor.equipbid.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.adapters.CompanyRolesAdapter;
import com.belvilor.equipbid.models.GetCompanyRoleResponse;
import com.belvilor.equipbid.models.InviteUserResponse;
import com.belvilor.equipbid.models.RolesItem;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;

import java.util.List;

import me.drakeet.support.toast.ToastCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own role click listener, so the roles adapter reports each tap to
 * onItemClick, which stores the chosen role id.
 */
public class AddNewUserActivity extends AppCompatActivity implements CompanyRolesAdapter.ClickListener{

    private EditText fullName, email, phone;
    private Button done;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ApiInterface apiInterface;
    private Call<InviteUserResponse> inviteNewUserCall;
    private Call<GetCompanyRoleResponse> getCompanyRoleResponseCall;
    private ProgressDialog progressDialog;
    private String accessToken, companyId, companyName;
    private TextView addUser;
    private RecyclerView rvRoles;
    private LinearLayoutManager layoutManager;
    private CompanyRolesAdapter adapter;
    /**
     * A value of -1 means no role is chosen; formValidate refuses to invite while it is -1, and
     * clearFields puts it back to -1 after each successful invite.
     */
    private int roleId=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_user);
        // init must run first, because clickListener and getCompanyRoles use the button, progress
        // dialog, token and company id that init sets up.
        init();
        clickListener();
        getCompanyRoles();
    }

    private void init() {
        // Shows the up arrow in the action bar; a tap on it reaches onOptionsItemSelected, which
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fullName = findViewById(R.id.fullName);
        email = findViewById(R.id.email);
        phone = findViewById(R.id.phone);
        done = findViewById(R.id.save);
        rvRoles = findViewById(R.id.rvRoles);
        addUser = findViewById(R.id.addUser);
        sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        // The dialog cannot be dismissed by the user, so it stays up until a request callback
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // If a key is missing, Constants.NULL is stored instead; both requests later prefix the
        // token with "Bearer ".
        accessToken = sharedPreferences.getString("access_token", Constants.NULL);
        companyId = sharedPreferences.getString("companyID", Constants.NULL);
        Intent intent = getIntent();
        if(intent!=null)
        {
            companyName = intent.getStringExtra("company_name");
        }

        // The heading is only changed when the launching intent carries company_name; otherwise
        // the layout's own text stays.
        if(companyName!=null)
        {
            addUser.setText("Add new user to "+companyName);
        }
    }

    private void clickListener() {
        done.setOnClickListener(v -> formValidate());
    }

    /**
     * The checks run in order: name empty, email empty, email not matching the pattern, then no
     * role, and only the first failing check's message is shown. For example, an empty name with
     * no role picked shows only the name message. Phone is never checked and may be sent empty.
     */
    private void formValidate() {
        String fullNameVal = this.fullName.getText().toString();
        String emailVal = this.email.getText().toString();
        String phoneVal = this.phone.getText().toString();

        String message = "";
        // Validate the form fields
        if (fullNameVal.isEmpty() || emailVal.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailVal).matches() || roleId==-1) {

            // If name field is empty
            if (fullNameVal.isEmpty())
                message = getString(R.string.name_compulsory);

            else if (emailVal.isEmpty()) {
                // If email field is empty
                message = getString(R.string.email_compulsory_note);
            } else if (!Patterns.EMAIL_ADDRESS.matcher(emailVal).matches()) {
                // If entered email address is not same as email pattern
                message = getString(R.string.valid_email);
            }

            else if (roleId == -1) {
                // If role field is empty
                message = getString(R.string.role_compulsory);
            }
        }

        // The outer condition and the inner chain test the same four cases, so an empty message
        // means every check passed.
        if (!message.isEmpty()) {

            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            inviteUser(fullNameVal,emailVal,phoneVal,roleId);
        }
    }

    /**
     * Loads the roles that fill the role list. If the device is offline, AppClass.offline is
     * called and no request is sent. Until this succeeds with at least one role, no adapter exists
     * and no role can be picked, so the form cannot be submitted.
     */
    private void getCompanyRoles() {
        apiInterface = ApiClient.getApiClient();
        getCompanyRoleResponseCall = apiInterface.getCompanyRoles("Bearer "+accessToken, companyId);
        if (AppClass.isOnline(this))
            {
                progressDialog.show();
                getCompanyRoleResponseCall.enqueue(new Callback<GetCompanyRoleResponse>() {
                    @Override
                    public void onResponse(Call<GetCompanyRoleResponse> call, Response<GetCompanyRoleResponse> response) {
                        progressDialog.dismiss();
                        if (response.isSuccessful())
                        {
                            GetCompanyRoleResponse getCompanyRoleResponse = response.body();
                            if (getCompanyRoleResponse!=null)
                            {
                                // The status is compared ignoring case; any other status shows the
                                // server's own message as a toast.
                                if (getCompanyRoleResponse.getStatus().equalsIgnoreCase("success"))
                                {

                                    // A success with a null or empty role list does nothing, which
                                    // leaves the list empty and the role still unset.
                                    if (getCompanyRoleResponse.getRoles()!=null && getCompanyRoleResponse.getRoles().size()>0) {

                                        List<RolesItem> list = getCompanyRoleResponse.getRoles();
                                        setAdapter(list);
                                    }
                                }
                                else
                                {
                                    ToastCompat.makeText(AddNewUserActivity.this,getCompanyRoleResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            }
                            else
                                {
                                    ToastCompat.makeText(AddNewUserActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                        }
                        else
                            {
                                ToastCompat.makeText(AddNewUserActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                    }
                    @Override
                    public void onFailure(Call<GetCompanyRoleResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        ToastCompat.makeText(AddNewUserActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        else
            {
                AppClass.offline(this);
            }
    }

    /**
     * Builds a fresh layout manager and adapter from the list, passing this activity as the click
     * listener.
     */
    private void setAdapter(List<RolesItem> list) {
        layoutManager = new LinearLayoutManager(this);
        rvRoles.setLayoutManager(layoutManager);
        adapter = new CompanyRolesAdapter(this, list, this);
        rvRoles.setAdapter(adapter);
    }

    /**
     * The roleId parameter hides the field of the same name; formValidate passes the field's value
     * in.
     */
    private void inviteUser(String fullNameVal, String emailVal, String phoneVal,int roleId ) {

        apiInterface = ApiClient.getApiClient();
        // The call object is built before the online check; when offline it is never enqueued.
        inviteNewUserCall = apiInterface.inviteNewUser("Bearer "+accessToken, companyId, fullNameVal, emailVal, phoneVal, roleId);
        if (AppClass.isOnline(this))
        {
            progressDialog.show();
            inviteNewUserCall.enqueue(new Callback<InviteUserResponse>() {
                @Override
                public void onResponse(Call<InviteUserResponse> call, Response<InviteUserResponse> response) {
                    progressDialog.dismiss();
                    if (response.isSuccessful())
                    {
                        InviteUserResponse inviteUserResponse = response.body();
                        if (inviteUserResponse!=null)
                        {
                            if (inviteUserResponse.getStatus().equalsIgnoreCase("success"))
                            {
                                // Only the presence of FROM_LISTING is tested, not its value; in
                                // that case the screen closes without showing the link.
                                if (getIntent().hasExtra("FROM_LISTING"))
                                {
                                    finish();
                                }
                                else
                                {
                                    // The registration link returned by the server is what the
                                    // dialog displays and copies.
                                    String link = inviteUserResponse.getRegisterLink();
                                    showPopup(link);
                                }
                            }
                            else
                            {
                                ToastCompat.makeText(AddNewUserActivity.this,inviteUserResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        }
                        else
                        {
                            ToastCompat.makeText(AddNewUserActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
                    else
                    {
                        ToastCompat.makeText(AddNewUserActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }
                @Override
                public void onFailure(Call<InviteUserResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    ToastCompat.makeText(AddNewUserActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
                }
            });
        }

        else
        {
            AppClass.offline(this);
        }
    }

    /**
     * Resets the form so another user can be invited from the same screen.
     */
    private void clearFields() {
        fullName.setText("");
        email.setText("");
        phone.setText("");
        // The adapter exists here, because an invite can only succeed after a role was picked from
        // a loaded list.
        adapter.uncheckAllRadioButtons();
        roleId = -1;
    }

    private void showPopup(String link) {
        // The form is cleared before the dialog opens, so the activity is ready for the next
        // invite once the dialog is closed.
        clearFields();
        Dialog dialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.copy_clipboard_dialog, null);
        dialog.setContentView(layout);
        dialog.show();
        // Once the dialog is shown, its window is set to the full screen width and to the height
        // of its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btnMap = layout.findViewById(R.id.btnCopy);
        ImageView cancelDialog = layout.findViewById(R.id.close);
        TextView linkText = layout.findViewById(R.id.link);
        linkText.setText(link);

        // Copying the link also closes the dialog.
        btnMap.setOnClickListener(v -> {

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip carries the link as plain text with an empty label.
            ClipData clip = ClipData.newPlainText("", link);
            clipboard.setPrimaryClip(clip);
            dialog.dismiss();
        });

        // The close icon dismisses the dialog without copying anything.
        cancelDialog.setOnClickListener(v -> dialog.dismiss());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow simply finishes the screen, which drops any unsaved input.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * The adapter calls this on each role tap; the last tapped role's id is the one sent with the
     * invite.
     */
    @Override
    public void onItemClick(RolesItem data) {
        roleId = data.getId();
    }
}
