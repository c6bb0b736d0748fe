/*
 * Runs the main screen shown after login. It reads the signed-in user and the selected company
 * from the "loginPreference" shared preferences, checks them, and sets which drawer entries show
 * based on the app-wide role and the per-company role. Three buttons open auction creation and the
 * auction and lot listings. A toolbar badge counts lots saved in the local lot database that are
 * not yet uploaded. Logout and company switching both pass through checkOfflineLots, so pending
 * lots are uploaded or deleted first. The invitation helpers call the REST API through Retrofit to
 * create a shareable link or send invitation emails, and an "Unauthenticated." reply sends the
 * user back to login.
 */
package com.belvilor.equipbid.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.database.LotDAO;
import com.belvilor.equipbid.dialogs.CompanyInfoDialog;
import com.belvilor.equipbid.dialogs.UploadLotsDetailsDialog;
import com.belvilor.equipbid.models.Company;
import com.belvilor.equipbid.models.CompanyInfo;
import com.belvilor.equipbid.models.CreateLinkResponse;
import com.belvilor.equipbid.models.InvitationEmailResponse;
import com.belvilor.equipbid.models.LotDB;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import mabbas007.tagsedittext.TagsEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own drawer listener: onCreate registers it, so taps on drawer entries arrive
 * in onNavigationItemSelected below.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * These are assigned in initViews and given listeners in initListeners, so initViews has to
     * run first or the listeners would be set on null fields.
     */
    Button createAuction, existingAuction, existingLot;

    /**
     * Both are created in initViews; every later read of the user, the company or the token goes
     * through them, and logout and company switching write through the editor.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * access_token is sent as a "Bearer" header on each API call. userRole is the app-wide role,
     * separate from the per-company role kept in company's pivot.
     */
    String access_token, userRole, companyName;
    /**
     * Rebuilt from preferences on each onCreate; its id goes into the invitation API calls, and
     * its name goes into the drawer header and the add-user screen.
     */
    Company company;

    ApiInterface apiInterface;
    /**
     * Each request replaces these fields with a fresh Call before enqueueing it.
     */
    Call<CreateLinkResponse> inviteCall;
    Call<InvitationEmailResponse> inviteEmail;
    private NavigationView navigationView;
    /**
     * Stays null until onCreateOptionsMenu inflates the sync action view, which is why onResume
     * checks it before updating the badge.
     */
    TextView textLotSyncCount;
    ProgressDialog progressDialog;
    boolean fromLink = false;
    /**
     * Both fields hold the drawer's menu. They are assigned in onCreate before initViews calls
     * findItem on them to show or hide the invite and upload-history entries.
     */
    Menu nav_invite, nav_upload_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // At most one startup message is shown. A company_name extra takes precedence and shows
        // the assignment confirmation. Otherwise an is_notification flag of true shows the pushed
        // title and body; getBoolean returns false when the key is absent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("company_name") != null) {
                fromLink = true;
                showMessage(getIntent().getExtras().getString("company_name"));
            } else if (getIntent().getExtras().getBoolean("is_notification")) {
                showNotificationMessage(getIntent().getExtras().getString("noti_title"), getIntent().getExtras().getString("noti_body"));
            }

        }
        // The toggle links the toolbar's menu icon to the drawer, and syncState sets the icon to
        // match the drawer's current open or closed state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // These must be set before initViews runs, because its role checks look up menu items
        // through them.
        nav_invite = navigationView.getMenu();
        nav_upload_history = navigationView.getMenu();

        // Order matters here. initViews loads sharedPreferences and company, which the header code
        // below and initListeners both rely on.
        initViews();
        initListeners();


        // The drawer layout has a single header view at index 0, holding the name, email, company
        // and version labels.
        View hView = navigationView.getHeaderView(0);
        TextView nav_user = hView.findViewById(R.id.name);
        TextView nav_email = hView.findViewById(R.id.email);
        TextView nav_comp = hView.findViewById(R.id.txt_company);
        TextView nav_version = hView.findViewById(R.id.app_version);

        // When a key is missing, the label falls back to Constants.NULL as its default.
        nav_user.setText(sharedPreferences.getString("full_name", Constants.NULL));
        nav_email.setText(sharedPreferences.getString("userEmail", Constants.NULL));
        nav_comp.setText(company.getName());
        nav_version.setText("v 3.6");

        // These keys attach the stored user and company ids to any later crash report from this
        // session.
        FirebaseCrashlytics.getInstance().setCustomKey("user_id", sharedPreferences.getString("userID", Constants.NULL));
        FirebaseCrashlytics.getInstance().setCustomKey("company_id", sharedPreferences.getString("companyID", Constants.NULL));
    }

    /**
     * Inflates a custom layout into a plain Dialog, fills in the title and body, and lets only the
     * close icon dismiss it.
     */
    private void showNotificationMessage(String title, String body) {
        final Dialog dialog = new Dialog(HomeActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.notification_dialog, null);
        dialog.setContentView(layout);
        dialog.show();
        Window window = dialog.getWindow();
        // Once the dialog is shown, its window is shrunk to wrap its content in both directions.
        window.setLayout(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        TextView et_title, et_body;
        ImageView btn_close;
        et_title= layout.findViewById(R.id.et_title);
        et_body= layout.findViewById(R.id.et_body);
        btn_close= layout.findViewById(R.id.btn_close);

        et_title.setText(title);
        et_body.setText(body);

        btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms that the user was added to a company. The dialog is not cancelable, so OK is the
     * only way out; AlertDialog buttons dismiss the dialog themselves, so the empty listener is
     * enough.
     */
    private void showMessage(String company_name){
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("Assigned Successfully");
        builder.setMessage("You are now entered in the following company:\n"+company_name).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
        builder.create().show();
    }

    /**
     * Runs each time the user comes back to this screen, so the users entry and the pending-lot
     * badge reflect changes made on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MenuItem navUsers = navigationView.getMenu().findItem(R.id.nav_users);
        if (navUsers!=null) {
            // This local variable shadows the field and reads the company role rather than the app
            // role. A missing key gives "", which hides the users entry.
            String userRole = sharedPreferences.getString("company_role", "");
            navUsers.setVisible(userRole.equalsIgnoreCase("owner") ||
                    userRole.equalsIgnoreCase("admin")||
                    userRole.equalsIgnoreCase("manager"));
        }


        // The badge is capped at two digits. For example, 3 pending lots show "3", while 120 show
        // "99". With no lots the badge is removed from the layout.
        if (textLotSyncCount != null) {
            int pendingLotsCount = getOfflineLotsList().size();
            if (getOfflineLotsList().size() > 0) {
                textLotSyncCount.setVisibility(View.VISIBLE);
                textLotSyncCount.setText(String.valueOf(Math.min(pendingLotsCount, 99)));
            } else {
                textLotSyncCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the shared progress dialog, loads the token and roles, rebuilds the company from
     * stored keys, and then either redirects on bad data or sets the role-based drawer entries.
     */
    private void initViews() {
        // The dialog cannot be dismissed by the user; the API callbacks must dismiss it.
        progressDialog =new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // This is the same preference file that logoutUser clears and changeUserCompany edits.
        sharedPreferences = getSharedPreferences("loginPreference",MODE_PRIVATE);
        editor = sharedPreferences.edit();
        access_token = sharedPreferences.getString("access_token", Constants.NULL);
        userRole = sharedPreferences.getString("user_role", Constants.NULL);

        company = new Company();
        company.setId(sharedPreferences.getString("companyID", Constants.NULL));
        company.setName(sharedPreferences.getString("company_name", Constants.NULL));
        company.setLocation(sharedPreferences.getString("company_location", Constants.NULL));
        company.setStatus(sharedPreferences.getString("company_status", Constants.NULL));
        company.setCreated_at(sharedPreferences.getString("company_created_at", Constants.NULL));

        // The per-company role is stored on the company's pivot object, and the checks below read
        // it from there.
        CompanyInfo companyInfo = new CompanyInfo();
        companyInfo.setCompany_role_name(sharedPreferences.getString("company_role", Constants.NULL));
        company.setPivot(companyInfo);

        // The checks run in order: missing id, empty id, missing role, empty role. The first one
        // that fails shows a toast and calls changeUserCompany, which clears the company keys,
        // opens company selection and finishes this activity. In that case the drawer entries keep
        // their layout defaults.
        if (company.getId()==null){
            Toast.makeText(HomeActivity.this, "There is some problem in this company. Please contact admin", Toast.LENGTH_LONG).show();
            changeUserCompany();
        }else if (company.getId().equals("")){
            Toast.makeText(HomeActivity.this, "There is some problem in this company. Please contact admin", Toast.LENGTH_LONG).show();
            changeUserCompany();
        } else if (company.getPivot().getCompany_role_name()==null){
            Toast.makeText(HomeActivity.this, "Your role is not assigned in this company. Please contact admin", Toast.LENGTH_LONG).show();
            changeUserCompany();
        } else if (company.getPivot().getCompany_role_name().equals("")){
            Toast.makeText(HomeActivity.this, "Your role is not assigned in this company. Please contact admin", Toast.LENGTH_LONG).show();
            changeUserCompany();
        }else {
            // App-level admins and managers see invite and upload history in any company. Other
            // users see them only when their company role is "owner", compared ignoring case. If
            // userRole is null, both entries keep their layout defaults.
            if (userRole!=null){
                if (userRole.equals(getString(R.string.software_admin)) ||
                        userRole.equals(getString(R.string.software_manager))){
                    nav_invite.findItem(R.id.nav_invite).setVisible(true);
                    nav_upload_history.findItem(R.id.nav_upload_history).setVisible(true);
                }else {
                    // For example, an app-level user whose company role is "Owner" sees both
                    // entries, but one whose company role is "admin" does not.
                    if (company.getPivot().getCompany_role_name().equalsIgnoreCase("owner")) {
                        nav_invite.findItem(R.id.nav_invite).setVisible(true);
                        nav_upload_history.findItem(R.id.nav_upload_history).setVisible(true);
                    } else {
                        nav_invite.findItem(R.id.nav_invite).setVisible(false);
                        nav_upload_history.findItem(R.id.nav_upload_history).setVisible(false);
                    }
                }
            }
        }

        // The buttons are looked up after the company checks, so they are found even when a
        // redirect has already started.
        createAuction = findViewById(R.id.createAuction);
        existingAuction = findViewById(R.id.existingAuction);
        existingLot = findViewById(R.id.existingLot);
    }
    /**
     * Any exception while attaching listeners is sent to Crashlytics and printed instead of
     * crashing the screen.
     */
    private void initListeners() {
        try {
            createAuction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When online, the button opens auction creation directly. When offline, it
                    // first asks for confirmation; Yes opens the same screen, and No just closes
                    // the prompt.
                    if (AppClass.isOnline(HomeActivity.this)) {
                        Intent intent = new Intent(HomeActivity.this, CreateAuctionActivity.class);
                        startActivity(intent);
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this, R.style.exitDialogTheme);
                        alertDialogBuilder.setTitle("Offline");
                        alertDialogBuilder.setMessage("No internet available. Do you want to continue in offline mode?");
                        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intent = new Intent(HomeActivity.this, CreateAuctionActivity.class);
                                startActivity(intent);
                            }
                        });
                        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            });

            existingAuction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HomeActivity.this, AuctionsListingActivity.class);
                    startActivity(intent);
                }
            });

            existingLot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HomeActivity.this, LotsListingActivity.class);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            // Non-fatal reporting keeps the exception visible in crash reports even though it is
            // caught.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The first back press closes an open drawer; only a later press leaves the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Inflates the toolbar menu and connects the sync item's custom badge view. It also records
     * the badge TextView so onResume and the upload dialog can update it later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // The sync item uses a custom action view holding the badge count, so the badge is found
        // inside that view and not in the activity layout.
        final MenuItem menuItem = menu.findItem(R.id.action_sync);
        View actionView = MenuItemCompat.getActionView(menuItem);
        textLotSyncCount = (TextView) actionView.findViewById(R.id.sync_badge);

        int pendingLotsCount = getOfflineLotsList().size();
        if (pendingLotsCount > 0) {
            textLotSyncCount.setVisibility(View.VISIBLE);
            textLotSyncCount.setText(String.valueOf(Math.min(pendingLotsCount, 99)));
        } else {
            textLotSyncCount.setVisibility(View.GONE);
        }


        // A menu item with a custom action view does not pass taps on that view to
        // onOptionsItemSelected. This listener forwards them so tapping the badge starts a sync.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        // Returning true makes the menu display.
        return true;
    }

    /**
     * Logout and company change pass a label to checkOfflineLots. That label decides the final
     * action and also appears in the delete button's text.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_menu_logout) {
            checkOfflineLots("Logout");
            return true;
        } else if (id == R.id.action_menu_changeCompany) {
            checkOfflineLots("Change Company");
            return true;
        } else if (id == R.id.action_sync) {
            syncOfflineLots();
            return true;
        } else if (id==R.id.action_notification){
            Intent intent = new Intent(HomeActivity.this,NotificationActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only runs when online. It opens the upload dialog with a fresh list of pending lots. When
     * the dialog closes, it counts the lots again, so the badge shows whatever the upload left
     * behind.
     */
    private void syncOfflineLots() {
        if (AppClass.isOnline(HomeActivity.this)) {
            ArrayList<LotDB> pendingLots = getOfflineLotsList();
            Log.d("HomeActivity", "onOptionsItemSelected: "+pendingLots.size());
            if (pendingLots.size() > 0) {
                UploadLotsDetailsDialog uploadLotsDetailsDialog = new UploadLotsDetailsDialog(pendingLots, HomeActivity.this);
                uploadLotsDetailsDialog.show();
                // The dialog is widened to full screen width after it is shown.
                uploadLotsDetailsDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // For example, if 5 lots were pending and 3 were uploaded before dismissal, the
                // recount gives 2 and the badge shows "2".
                uploadLotsDetailsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        int pendingLotsCount = getOfflineLotsList().size();
                        if (pendingLotsCount > 0) {
                            textLotSyncCount.setVisibility(View.VISIBLE);
                            textLotSyncCount.setText(String.valueOf(Math.min(pendingLotsCount, 99)));
                        } else {
                            textLotSyncCount.setVisibility(View.GONE);
                        }
                    }
                });

            } else {
                // A sync request with nothing pending just shows a toast and opens no dialog.
                Toast.makeText(HomeActivity.this, "No lots found", Toast.LENGTH_SHORT).show();
            }
        } else {
            // When offline, the offline notice from AppClass is shown and no lots are read.
            AppClass.offline(HomeActivity.this);
        }
    }


    /**
     * Handles drawer taps. Every branch falls through to close the drawer and return true, so the
     * tapped entry is treated as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home is the current screen, so it only closes the drawer.
        if (id == R.id.nav_home) {
        } else if (id == R.id.nav_upload_history) {
            startActivity(new Intent(HomeActivity.this, AuctionStatsActivity.class));
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(HomeActivity.this, UserSettingsActivity.class));
        } else if (id == R.id.nav_currentCompany) {
            // Shows the company built from preferences in initViews, not fresh server data.
            new CompanyInfoDialog(company, HomeActivity.this).show();
        } else if (id == R.id.nav_invite) {
            // The add-user screen receives the current company name as the company_name extra.
            Intent intent = new Intent(HomeActivity.this, AddNewUserActivity.class);
            intent.putExtra("company_name", company.getName());
            startActivity(intent);
        } else if (id == R.id.nav_feedback) {
            startActivity(new Intent(HomeActivity.this, FeedbackActivity.class));
        } else if (id == R.id.nav_changeCompany) {
            checkOfflineLots("Change Company");
        } else if (id == R.id.nav_logout) {
            checkOfflineLots("Logout");
        } else if (id == R.id.nav_users) {
            startActivity(new Intent(HomeActivity.this, UserListActivity.class));
        }

        // The drawer is closed even when the chosen action finishes this activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Counts pending lots once. If there are any, the user must choose to upload or delete them
     * first. If there are none, logout still asks for confirmation, while a company change happens
     * at once. Any label other than "Logout", compared ignoring case, leads to a company change.
     */
    private void checkOfflineLots(String calledBy) {
        int pendingLotsCount = getOfflineLotsList().size();
        if (pendingLotsCount > 0) {
            offlineLotsAlertDialog(pendingLotsCount, calledBy);
        } else {
            // For example, "Logout" with 0 pending lots opens the logout confirmation, while
            // "Change Company" with 0 lots calls changeUserCompany directly.
            if (calledBy.equalsIgnoreCase("Logout"))
                logOutDialog();
            else
                changeUserCompany();
        }
    }

    /**
     * Each call opens the lot DAO, copies all stored records into a new list and closes the DAO.
     * Callers therefore get a fresh database read every time.
     */
    private ArrayList<LotDB> getOfflineLotsList() {
        LotDAO lotDAO = new LotDAO(this);
        // A list with no records gives size 0, which hides the badge and skips the pending-lot
        // dialog.
        ArrayList<LotDB> lotList = new ArrayList<LotDB>(lotDAO.getAllRecords());
        lotDAO.close();
        return lotList;
    }

    /**
     * Shows two choices. Each one starts its action first and then dismisses this options dialog.
     */
    private void showInvitationLinksOptions() {
        final Dialog dialog = new Dialog(HomeActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.invite_link_options_dialog, null);
        dialog.setContentView(layout);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout get_link, send_email;

        get_link = layout.findViewById(R.id.get_link);
        send_email = layout.findViewById(R.id.send_email);
        get_link.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                createLink();
                dialog.dismiss();
            }
        });

        send_email.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showEmailDialog();
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the server for an invite link for the current company and shows it in a copy-and-share
     * dialog.
     */
    private void createLink() {
        apiInterface = ApiClient.getApiClient();
        // Integer.valueOf throws NumberFormatException if the stored company id is not numeric.
        inviteCall = apiInterface.createInviteLink("Bearer " + access_token, Integer.valueOf(company.getId()));
        inviteCall.enqueue(new Callback<CreateLinkResponse>() {
            @Override
            public void onResponse(Call<CreateLinkResponse> call, Response<CreateLinkResponse> response) {
                // The progress dialog is dismissed first in every response path. Retrofit on
                // Android delivers these callbacks on the main thread, so the toasts and dialogs
                // are shown from there.
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    CreateLinkResponse createLinkResponse = response.body();
                    if (createLinkResponse!=null) {
                        // When the status is "success" and a link is present, the link is added to
                        // the portal base address and shown. A success without a link shows the
                        // server's message instead.
                        if (createLinkResponse.getStatus().equalsIgnoreCase("success")) {
                            if (createLinkResponse.getLink()!=null)
                                showLinkDialog("https://admin.bidding-portal.example/" + createLinkResponse.getLink());
                            else
                                Toast.makeText(HomeActivity.this, createLinkResponse.getMessage(), Toast.LENGTH_SHORT).show();

                        } else if (createLinkResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                            // A server message of "Unauthenticated." counts as an expired session.
                            // The user is sent to login with CLEAR_TOP and this activity is
                            // finished.
                            Toast.makeText(HomeActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(HomeActivity.this, createLinkResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // A 2xx response with no parsable body and a non-2xx response both show
                        // the same generic toast.
                        Toast.makeText(HomeActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(HomeActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }

            // Network or parsing failures reach here and only show a toast; nothing is retried.
            @Override
            public void onFailure(Call<CreateLinkResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(HomeActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Collects invitation addresses in a tag field and sends them when the user taps send.
     */
    private void showEmailDialog() {
        final Dialog dialog = new Dialog(HomeActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.email_dialog, null);
        dialog.setContentView(layout);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        TagsEditText et_email_addresses;
        Button send_invite;

        et_email_addresses = layout.findViewById(R.id.et_email_addresses);
        send_invite = layout.findViewById(R.id.send_invite);

        send_invite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A trailing space is added before getTags() is read, so an address still being
                // typed is closed off as a tag and included in the list sent.
                et_email_addresses.setText(et_email_addresses.getText().toString()+" ");
                Log.d("HomeActivity", "onClick: "+et_email_addresses.getTags().size());
                callInvitationEmailAPI(et_email_addresses.getTags());
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends invitation emails to the given addresses for the current company. The response paths
     * match createLink: success, expired session, server message, generic error and network
     * failure.
     */
    private void callInvitationEmailAPI(final List<String> emails) {
        progressDialog.show();
        apiInterface = ApiClient.getApiClient();
        // Unlike createLink, the company id is passed here as a string and not parsed to a number.
        inviteEmail = apiInterface.sendInvitationEmail("Bearer " + access_token,company.getId(),emails);
        inviteEmail.enqueue(new Callback<InvitationEmailResponse>() {
            @Override
            public void onResponse(Call<InvitationEmailResponse> call, Response<InvitationEmailResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    InvitationEmailResponse invitationEmailResponse = response.body();
                    if (invitationEmailResponse!=null) {
                        if (invitationEmailResponse.getStatus().equalsIgnoreCase("success")) {
                            Toast.makeText(HomeActivity.this, invitationEmailResponse.getMessage(), Toast.LENGTH_SHORT).show();

                        } else if (invitationEmailResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                            Toast.makeText(HomeActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(HomeActivity.this, invitationEmailResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(HomeActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(HomeActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<InvitationEmailResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(HomeActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Displays the full invite link with two actions: copy it to the clipboard, or send it through
     * the system share sheet.
     */
    private void showLinkDialog(final String link) {
        final Dialog dialog = new Dialog(HomeActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.invite_link_dialog, null);
        dialog.setContentView(layout);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        TextView et_link;
        ImageView copy;
        Button share;

        et_link= layout.findViewById(R.id.txt_link);
        copy= layout.findViewById(R.id.icon_copy);
        share= layout.findViewById(R.id.share);

        et_link.setText("" + link);
        copy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The clip is labelled "Company Invitation Link", and a toast confirms the copy.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Company Invitation Link", "" + link);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(HomeActivity.this, "Link copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An ACTION_SEND intent with a plain-text type lets the chooser list any app that
                // accepts text; the subject line is used by apps such as email clients.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Company Invitation");
                sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                startActivity(Intent.createChooser(sendIntent, "Share using"));
            }
        });


    }

    //if user choose to logout
    public void logOutDialog() {
        // Asks for confirmation before logging out. Yes calls logoutUser, and Cancel only closes
        // the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this, R.style.exitDialogTheme);
        alertDialogBuilder.setTitle("Logout");
        alertDialogBuilder.setMessage("Are you sure you want to logout?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                logoutUser();
            }
        });

        alertDialogBuilder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Offers three choices when unsent lots exist. The message includes the count, for example
     * "There are 4 lots found which are not uploaded yet", and the delete button reads "Delete
     * Lots and Logout" when calledBy is "Logout".
     */
    private void offlineLotsAlertDialog(int pendingLotsCount, String calledBy) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this, R.style.exitDialogTheme);
        alertDialogBuilder.setTitle("Lots Found");
        alertDialogBuilder.setMessage("There are " + pendingLotsCount + " lots found which are not uploaded yet");
        // Upload starts a sync but does not go on to logout or company change; the user has to ask
        // again afterwards.
        alertDialogBuilder.setPositiveButton("Upload Lots", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                syncOfflineLots();
            }
        });

        // Delete removes every stored lot and then continues with the requested action without
        // further confirmation.
        alertDialogBuilder.setNegativeButton("Delete Lots and " + calledBy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                LotDAO lotDAO = new LotDAO(HomeActivity.this);
                lotDAO.deleteAllRecords();
                lotDAO.close();
                // The same case-insensitive "Logout" check as in checkOfflineLots chooses between
                // logout and company change.
                if (calledBy.equalsIgnoreCase("Logout"))
                    logoutUser();
                else
                    changeUserCompany();
            }
        });

        // Cancel leaves the lots and the session unchanged.
        alertDialogBuilder.setNeutralButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) { }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Clears every key in the login preferences, including the token, user and company data. It
     * then opens login as a new task with CLEAR_TOP and finishes this activity.
     */
    private void logoutUser() {
        // clear() removes every key at once, so anything else stored in this file is lost as well.
        editor.clear();
        editor.apply();
        editor.commit();

        // NEW_TASK with CLEAR_TOP keeps back navigation from returning to screens that expect a
        // logged-in user.
        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Removes only the company-related keys, so the token and user details stay and the user
     * remains logged in while picking another company.
     */
    private void changeUserCompany() {
        // Passing null to putString removes the key, so the next initViews finds no company id and
        // no role.
        editor.putString("companyID", null);
        editor.putString("company_name", null);
        editor.putString("company_location", null);
        editor.putString("company_status", null);
        editor.putString("company_created_at", null);
        editor.putString("company_role", null);
        editor.apply();
        editor.commit();
        // Opens the company selection list and finishes this screen, so going back does not return
        // to a screen with no company.
        Intent intent = new Intent(HomeActivity.this,AssignedCompaniesListingActivity.class);
        startActivity(intent);
        finish();
    }
}
