/*
 * Lists the companies assigned to the logged-in user and lets the user refresh the list, request
 * or create a company, or log out. onCreate first reads the token and user id from the
 * "loginPreference" store and shows the progress dialog in initViews. It then starts two
 * independent async calls. The permission lookup shows the create-company button for software
 * admin or manager roles, hides it for other roles, and saves the role. The company fetch fills
 * the RecyclerView or switches to the empty-state refresh layout. The callbacks and logout share
 * one preferences editor, and onDestroy cancels the company call so its failure callback does
 * nothing.
 */
package com.belvilor.equipbid.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.adapters.AssignedCompaniesAdapter;
import com.belvilor.equipbid.models.CompanyResponse;
import com.belvilor.equipbid.models.UserPermissionResponse;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignedCompaniesListingActivity extends AppCompatActivity {


    /**
     * Kept as a field so onDestroy can cancel the request that is still running; each refresh
     * replaces it with a new call.
     */
    Call<CompanyResponse> companyCall;

    RecyclerView recyclerview;
    /**
     * Only one of these two layouts is made visible after each fetch: the list layout when
     * companies exist, the empty layout otherwise, so the user can pull to refresh in either
     * state.
     */
    SwipeRefreshLayout swipeRefreshLayout, emptySwipeRefreshLayout;

    LinearLayoutManager layoutManager;

    ApiInterface apiInterface;

    AssignedCompaniesAdapter adapter;

    /**
     * Backed by the "loginPreference" file; the token, the user id and the role all live there.
     */
    SharedPreferences sharedPreferences;

    SharedPreferences.Editor editor;

    String access_token, userId;

    ProgressDialog progressDialog;

    Button btn_logout, btn_reqCompany, btn_createCompany;

    Call<UserPermissionResponse> userPermissionResponseCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assigned_companies_listing);
        // initViews must run first: it assigns the token, userId and progressDialog that the two
        // calls below read or dismiss.
        initViews();
        initListeners();

        // userId is read in initViews before the company fetch stores a fresh "userID", so this
        // lookup uses the value saved by an earlier session.
        getUserPermissions();
        getAssignedCompanies();
    }


    //Get Permissions of User
    private void getUserPermissions() {
        if (userId != null) {
            apiInterface = ApiClient.getApiClient();
            // Both requests authenticate by prefixing the stored access token with "Bearer ".
            userPermissionResponseCall = apiInterface.getUserPermission("Bearer " + access_token, userId);
            if (AppClass.isOnline(this)) {
                userPermissionResponseCall.enqueue(new Callback<UserPermissionResponse>() {
                    @Override
                    public void onResponse(Call<UserPermissionResponse> call, Response<UserPermissionResponse> response) {
                        if (response.isSuccessful()) {
                            UserPermissionResponse permissionResponse = response.body();
                            if (permissionResponse != null && permissionResponse.getStatus().equalsIgnoreCase("success")) {
                                if (permissionResponse.getRole() != null) {
                                    // Lowercased so the role compares equal to the string
                                    // resources whatever case the server returns.
                                    String role = permissionResponse.getRole().toLowerCase();

                                    //Software admin/manager can create company
                                    if (role.equals(getString(R.string.software_admin)) || role.equals(getString(R.string.software_manager))) {
                                        btn_createCompany.setVisibility(View.VISIBLE);
                                    } else
                                        btn_createCompany.setVisibility(View.GONE);
                                    // Saved role overwrites any earlier value in the same
                                    // preferences file; nothing is written when the role is null
                                    // or the status is not "success".
                                    editor.putString("user_role", role);
                                    editor.commit();
                                    editor.apply();
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<UserPermissionResponse> call, Throwable t) {

                    }
                });
            } else {
                AppClass.offline(this);
            }
        }
    }

    private void getAssignedCompanies() {
        apiInterface = ApiClient.getApiClient();
        companyCall = apiInterface.userCompanies("Bearer " + access_token, "assigned");
        if (AppClass.isOnline(this)) {
            companyCall.enqueue(new Callback<CompanyResponse>() {
                @Override
                public void onResponse(Call<CompanyResponse> call, Response<CompanyResponse> response) {

                    // Spinners and the dialog are cleared before any branching, so every response
                    // path, success or error, ends the loading state.
                    swipeRefreshLayout.setRefreshing(false);
                    emptySwipeRefreshLayout.setRefreshing(false);
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        CompanyResponse companyResponse = response.body();
                        if (companyResponse != null) {
                            if (companyResponse.getStatus().equalsIgnoreCase("success")) {
                                if (companyResponse.getData() != null) {
                                    if (companyResponse.getData().size() > 0) {
                                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                                        emptySwipeRefreshLayout.setVisibility(View.GONE);

                                        // Saves the pivot user_id of the first company only, on
                                        // the assumption that every assigned company carries the
                                        // same user; the permission lookup reads this key on a
                                        // later launch.
                                        editor.putString("userID", String.valueOf(companyResponse.getData().get(0).getPivot().getUser_id()));
                                        editor.commit();
                                        editor.apply();

                                        // A new adapter is built on each successful non-empty
                                        // fetch; this is the only place the adapter field is
                                        // assigned.
                                        adapter = new AssignedCompaniesAdapter(AssignedCompaniesListingActivity.this, companyResponse.getData());
                                        recyclerview.setAdapter(adapter);
                                    } else {
                                        swipeRefreshLayout.setVisibility(View.GONE);
                                        emptySwipeRefreshLayout.setVisibility(View.VISIBLE);
                                    }


                                } else {
                                    swipeRefreshLayout.setVisibility(View.GONE);
                                    emptySwipeRefreshLayout.setVisibility(View.VISIBLE);
                                }
                            } else if (companyResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(AssignedCompaniesListingActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(AssignedCompaniesListingActivity.this, LoginActivity.class);
                                // CLEAR_TOP removes activities above an existing LoginActivity in
                                // the back stack rather than stacking a second one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(AssignedCompaniesListingActivity.this, companyResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                swipeRefreshLayout.setVisibility(View.GONE);
                                emptySwipeRefreshLayout.setVisibility(View.VISIBLE);
                            }

                        } else {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            emptySwipeRefreshLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(AssignedCompaniesListingActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        emptySwipeRefreshLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(AssignedCompaniesListingActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CompanyResponse> call, Throwable t) {
                    // onDestroy cancels the call, which delivers here; returning early keeps a
                    // destroyed activity from touching its views or showing a toast.
                    if (call.isCanceled()) return;
                    swipeRefreshLayout.setRefreshing(false);
                    emptySwipeRefreshLayout.setRefreshing(false);
                    progressDialog.dismiss();
                    swipeRefreshLayout.setVisibility(View.GONE);
                    emptySwipeRefreshLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(AssignedCompaniesListingActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            // When offline no request is sent, so the loading state is cleared here instead of in
            // a callback.
            progressDialog.dismiss();
            swipeRefreshLayout.setRefreshing(false);
            emptySwipeRefreshLayout.setRefreshing(false);
            AppClass.offline(this);
        }
    }

    /**
     * Yes opens the full company list and finishes this screen; Cancel only closes the dialog, and
     * outside touches are ignored.
     */
    private void showRequestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.exitDialogTheme);
        builder.setTitle("No companies assigned");
        builder.setMessage("Do you want to request company?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(AssignedCompaniesListingActivity.this, AllCompaniesListingActivity.class);
                startActivity(intent);
                finish();
            }

        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert11 = builder.create();
        alert11.setCanceledOnTouchOutside(false);
        alert11.show();
    }

    private void initViews() {
        recyclerview = findViewById(R.id.recyclerview);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        emptySwipeRefreshLayout = findViewById(R.id.emptySwipeRefreshLayout);
        btn_logout = findViewById(R.id.btn_logout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);

        btn_reqCompany = findViewById(R.id.btn_reqCompany);
        btn_createCompany = findViewById(R.id.btn_createCompany);

        sharedPreferences = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Constants.NULL is the fallback when no token was saved, and that fallback is still sent
        // in the Bearer header.
        access_token = sharedPreferences.getString("access_token", Constants.NULL);

        userId = sharedPreferences.getString("userID", Constants.NULL);

        //Progress Dialog
        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Shown once at startup; only the company fetch dismisses it, on response, failure or
        // offline.
        progressDialog.show();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the old rows before refetching; the adapter exists only after a non-empty
                // fetch has succeeded.
                adapter.clear();
                getAssignedCompanies();
            }
        });

        emptySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empty-state refresh has no adapter to clear, so it just refetches.
                getAssignedCompanies();
            }
        });

        btn_logout.setOnClickListener(view -> logOutDialog());
    }

    @Override
    protected void onDestroy() {
        if (companyCall != null) companyCall.cancel();
        // Dismissed here as well, so a dialog that is still showing is not left attached to a
        // destroyed window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    //Log Out Dialog
    public void logOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.exitDialogTheme);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure you want to logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Wipes every key in "loginPreference": token, userID and user_role. The next
                // launch starts with no session.
                editor.clear();
                editor.apply();
                editor.commit();
                Intent intent = new Intent(AssignedCompaniesListingActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TOP starts login as the root of a fresh back stack,
                // so Back cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();

    }

    private void initListeners() {
        btn_reqCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the dialog path, this does not finish, so Back returns to the assigned
                // list.
                Intent intent = new Intent(AssignedCompaniesListingActivity.this, AllCompaniesListingActivity.class);
                startActivity(intent);
            }
        });

        // This button is only visible once the permission callback has found an admin or manager
        // role.
        btn_createCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssignedCompaniesListingActivity.this, CreateCompanyActivity.class);
                startActivity(intent);
            }
        });
    }


}
