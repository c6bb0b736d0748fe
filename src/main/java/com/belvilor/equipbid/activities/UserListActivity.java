/*
 * Shows the company's users in a paged list fetched from the server. The list loads one more page
 * each time it scrolls near its end and starts again from page one on pull-to-refresh. The fields
 * page and lastPage are shared by the scroll listener, the refresh listener and the network
 * callback. page is raised before a fetch and lowered again if that fetch fails, while lastPage is
 * set from each successful response. The refresh spinner serves as the loading state reported to
 * the scroll listener, and each row's popup menu copies one user field to the clipboard.
 */
package com.belvilor.equipbid.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.adapters.UsersAdapter;
import com.belvilor.equipbid.databinding.ActivityUserListBinding;
import com.belvilor.equipbid.listeners.PaginationScrollListener;
import com.belvilor.equipbid.models.User;
import com.belvilor.equipbid.models.UsersResponse;
import com.belvilor.equipbid.retrofit.ApiClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserListActivity extends AppCompatActivity {
    private ActivityUserListBinding binding;
    /**
     * Page number of the current or next request; it starts at 1 and is moved back by one when a
     * later page fails to load.
     */
    private int page = 1;
    /**
     * Last page reported by the server. It is 0 until the first successful response, so page
     * cannot equal it before then and isLastPage stays false.
     */
    private int lastPage = 0;
    private UsersAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A click on a row's menu view opens a popup whose choices act on the user at that row.
        adapter = new UsersAdapter(this, new ArrayList<>(),new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(UserListActivity.this,view);
                popupMenu.inflate(R.menu.menu_user_list);
                popupMenu.setOnMenuItemClickListener(menuItem -> {
                    // The row's adapter position is read from the view's tag; the cast fails if
                    // the tag is not an Integer.
                    int positionTag = (int) view.getTag();
                    User user = adapter.getObjectAt(positionTag);
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                    if (menuItem.getItemId() == R.id.copyCode) {
                        // Both choices put plain text with an empty label on the clipboard; an
                        // unknown item returns false so the click is not consumed.
                        ClipData clip = ClipData.newPlainText("", user.getVerificationCode());
                        clipboard.setPrimaryClip(clip);
                        return true;
                    } else if (menuItem.getItemId() == R.id.copyLink) {
                        ClipData clip = ClipData.newPlainText("", user.getRegistrationUrl());
                        clipboard.setPrimaryClip(clip);
                        return true;
                    } else {
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
        binding.recyclerview.setAdapter(adapter);
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh discards all loaded rows and resets both counters, so the fetch starts
                // again from page one.
                adapter.clear();
                page = 1;
                lastPage = 0;
                getUsersFromApi();
            }
        });
        getUsersFromApi();
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) binding.recyclerview.getLayoutManager();
        binding.recyclerview.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // No request is made once the last page is loaded; for example, with lastPage 3
                // and page 3 this returns without change.
                if (page == lastPage) {
                    return;
                }
                page += 1;
                getUsersFromApi();
            }

            @Override
            public boolean isLastPage() {
                return page == lastPage;
            }

            @Override
            public boolean isLoading() {
                // The swipe spinner is switched on for every fetch and off in both callbacks, so
                // it reports whether a request is in flight.
                return binding.swipeRefreshLayout.isRefreshing();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.addUser:
                Intent intent = new Intent(this, AddNewUserActivity.class);
                // Sets the FROM_LISTING extra to true for the started screen to read.
                intent.putExtra("FROM_LISTING", true);
                startActivity(intent);
                break;
        }
        // Every item is reported as handled, including ids not matched above.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_user, menu);
        return true;
    }

    public void getUsersFromApi() {
        // The token and company id come from the login preferences; missing values are sent as
        // empty strings, which leaves the header as "Bearer " alone.
        SharedPreferences sharedPreferences = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        binding.swipeRefreshLayout.setRefreshing(true);
        ApiClient.getApiClient().getUsers(
                "Bearer " + sharedPreferences.getString("access_token", ""),
                sharedPreferences.getString("companyID", ""),
                page
        ).enqueue(new Callback<UsersResponse>() {
            @Override
            public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {
                binding.swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful() && response.body() != null && response.body().getUsers() != null) {
                    // Rows are appended, not replaced, so pages accumulate in order, and lastPage
                    // is refreshed from each response.
                    adapter.addData(response.body().getUsers().getData());
                    lastPage = response.body().getUsers().getLastPage();
                } else if (page > 1) {
                    page -= 1;
                }
            }

            @Override
            public void onFailure(Call<UsersResponse> call, Throwable t) {
                binding.swipeRefreshLayout.setRefreshing(false);
                if (page > 1) {
                    page -= 1;
                }
            }
        });

    }
}
