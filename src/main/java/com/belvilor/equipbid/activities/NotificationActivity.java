/*
 * Reads the stored access token and shows the pushed message when the intent says one arrived.
 * Then, if the device is online, it fetches the notification list once in onCreate. The request is
 * kept in notificationCall so onDestroy can cancel it. The progress dialog is shared between the
 * callback and onDestroy, and the callback only closes it while the activity is not yet destroyed.
 * A reply whose message marks the session as expired sends the user back to LoginActivity.
 */
package com.belvilor.equipbid.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.adapters.NotificationsAdapter;
import com.belvilor.equipbid.models.NotificationResponse;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's notifications. Opened from the home screen's bell with no extras, or from a
 * pushed notification with is_notification, noti_title and noti_body, whose title and body are
 * shown above the list.
 */
public class NotificationActivity extends AppCompatActivity {

    RecyclerView recyclerview;
    LinearLayout pushedLayout;
    TextView tv_pushed_title, tv_pushed_body, tv_empty;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    String access_token;
    Call<NotificationResponse> notificationCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences = getSharedPreferences(Constants.LOGIN_PREFERENCE, MODE_PRIVATE);
        // "access_token" is the key LoginActivity's login callback writes. It is read once here,
        // so a token stored later is not used until the screen is reopened.
        access_token = sharedPreferences.getString("access_token", Constants.NULL);

        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        pushedLayout = findViewById(R.id.pushedLayout);
        tv_pushed_title = findViewById(R.id.tv_pushed_title);
        tv_pushed_body = findViewById(R.id.tv_pushed_body);
        tv_empty = findViewById(R.id.tv_empty);

        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        Bundle extras = getIntent().getExtras();
        // Unless IS_NOTIFICATION is true, pushedLayout is left as the layout defines it and only
        // the list is filled.
        if (extras != null && extras.getBoolean(Constants.IS_NOTIFICATION, false)) {
            tv_pushed_title.setText(extras.getString(Constants.NOTIFICATION_TITLE));
            tv_pushed_body.setText(extras.getString(Constants.NOTIFICATION_BODY));
            pushedLayout.setVisibility(View.VISIBLE);
        }

        // Offline, no request is made and the dialog is never shown; tv_empty and the list are
        // left untouched.
        if (AppClass.isOnline(this)) {
            getNotifications();
        } else {
            AppClass.offline(this);
        }
    }

    private void getNotifications() {
        progressDialog.show();
        // Stored before enqueue so onDestroy can cancel the request while it is pending.
        notificationCall = ApiClient.getApiClient().getAllNotifications("Bearer " + access_token);
        notificationCall.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                // Once the activity is destroyed, onDestroy has already closed the dialog, so it
                // is not touched again.
                if (!isDestroyed() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    NotificationResponse body = response.body();
                    if (body != null) {
                        if (body.getStatus().equalsIgnoreCase("success")) {
                            // A null or empty data list shows tv_empty and leaves the adapter
                            // unset, so the list draws nothing.
                            if (body.getData() != null && body.getData().size() > 0) {
                                tv_empty.setVisibility(View.GONE);
                                recyclerview.setAdapter(new NotificationsAdapter(NotificationActivity.this, body.getData()));
                            } else {
                                tv_empty.setVisibility(View.VISIBLE);
                            }
                        } else if (body.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                            // The intent carries no MAIN action, so LoginActivity shows its form
                            // instead of forwarding the refused stored session.
                            Toast.makeText(NotificationActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                            Intent i = new Intent(NotificationActivity.this, LoginActivity.class);
                            // If a LoginActivity is already in the task, the screens above it are
                            // closed and it is brought forward.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        } else {
                            // Other non-success replies show the server's message as it is.
                            Toast.makeText(NotificationActivity.this, body.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(NotificationActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NotificationActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                // Here a cancelled call comes from onDestroy, so the screen is closing and no
                // toast is shown.
                if (call.isCanceled()) {
                    return;
                }
                if (!isDestroyed() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(NotificationActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (notificationCall != null) {
            notificationCall.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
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
