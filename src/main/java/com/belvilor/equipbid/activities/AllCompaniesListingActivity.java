/*
 * Lists companies in a paged RecyclerView, lets the user tick companies, and sends the ticked ids
 * in one request. onCreate builds the views, wires the Done button and loads page 1. A
 * PaginationScrollListener then pulls later pages. Swipe-to-refresh, search submit and search
 * close each reset to page 1, clear the adapter and reload through getAllCompaniesFirstPage. The
 * fields currentPage, isLoading, isLastPage and searchKeyword are shared by all these paths and
 * must be reset together. Item taps add or remove ids in companyIDList, which requestForCompanies
 * posts with the saved bearer token.
 */
package com.belvilor.equipbid.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.adapters.AllCompaniesAdapter;
import com.belvilor.equipbid.clicklisteners.RecyclerClickListener;
import com.belvilor.equipbid.listeners.PaginationScrollListener;
import com.belvilor.equipbid.models.AllCompanyResponse;
import com.belvilor.equipbid.models.CompanyResponse;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements RecyclerClickListener so the adapter can report row taps back to this activity
 * through onItemClick.
 */
public class AllCompaniesListingActivity extends AppCompatActivity implements RecyclerClickListener {

    RecyclerView recyclerview;
    AllCompaniesAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * True while a next page is in flight, so the scroll listener holds back further loads.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    Button btn_done;
    /**
     * Page number sent to the server, starting at 1. It is advanced before a next-page request and
     * compared with last_page from each response.
     */
    private int currentPage = 1;
    ApiInterface apiInterface;
    private ProgressDialog progressDialog;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the latest list request, so a first-page reload can cancel one that is still pending.
     */
    Call<AllCompanyResponse> companyCall;
    Call<CompanyResponse> requestCall;
    String access_token;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Ids ticked in the list, in click order. requestForCompanies posts them as they are.
     */
    List<Integer> companyIDList = new ArrayList();
    TextView selectText, noCompanyFound;

    private MenuItem searchItem;
    /**
     * Current search text, or null after the search view is closed. Refresh and paging reuse it so
     * they stay within the same search.
     */
    private String searchKeyword = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_companies_listing);
        // The up arrow this shows is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initViews must run first. It creates the adapter, layout manager and progress dialog and
        // reads access_token, and the first request and the scroll listener use all of these.
        initViews();
        initListeners();
        // The first load passes an empty string while searchKeyword is still null, and currentPage
        // is still 1 here.
        getAllCompaniesFirstPage("");
        // Paging is attached only after the first request is queued. The listener calls
        // loadMoreItems when it judges the list near its end, and reads this activity's flags
        // through the two overrides below.
        recyclerview.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the page counter moves, so the scroll listener won't
                // start another load while this one is pending. A non-empty next-page response
                // or a first-page reload sets it back to false.
                isLoading = true;
                // getAllCompaniesNextPage reads this new value, so after page 1 the next call asks
                // for page 2.
                currentPage++;

                if (!isLastPage()) {
                    getAllCompaniesNextPage(searchKeyword);
                }
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });


    }

    /*get list of all companies*/

    private void getAllCompaniesFirstPage(String search_string) {
        // Fetches the currentPage page and appends its rows; callers set the page to 1 and clear
        // the adapter first. It also stores apiInterface, which requestForCompanies reuses, so
        // this must run before any selection is posted.
        apiInterface = ApiClient.getApiClient();
        // Resetting both flags re-enables scroll paging for the new list, whatever state a
        // previous search or refresh left behind.
        isLastPage = false;
        isLoading = false;
        // A pending request from an earlier search or refresh is cancelled so its rows can't land
        // in the cleared list. Its onFailure then returns early on isCanceled.
        if (companyCall != null)
            companyCall.cancel();
        // The token is sent as a Bearer header, together with the page number and the search text.
        companyCall = apiInterface.allCompanies("Bearer " + access_token, currentPage, search_string);
        // The call object is always built, but it is only enqueued when the device is online.
        if (AppClass.isOnline(AllCompaniesListingActivity.this)) {
            companyCall.enqueue(new Callback<AllCompanyResponse>() {
                @Override
                public void onResponse(Call<AllCompanyResponse> call, Response<AllCompanyResponse> response) {
                    // Both the blocking dialog and the swipe spinner are stopped, because either
                    // one may have started this load.
                    progressDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        AllCompanyResponse allCompanyResponse = response.body();
                        if (allCompanyResponse != null) {
                            if (allCompanyResponse.getStatus().equalsIgnoreCase("success")) {
                                if (allCompanyResponse.getData() != null) {
                                    // An empty first page means nothing matched, so the
                                    // placeholder text is shown instead of rows.
                                    if (allCompanyResponse.getData().getData().size() > 0) {
                                        noCompanyFound.setVisibility(View.GONE);
                                        adapter.addAll(allCompanyResponse.getData().getData());
                                        // The footer is added after every non-empty page and
                                        // removed again when this page is the last, so only lists
                                        // with more pages keep the spinner row.
                                        adapter.addLoadingFooter();

                                        // Example: with last_page 1, the first response already
                                        // sets isLastPage, so scrolling never requests more. With
                                        // last_page 3, paging continues until page 3 arrives.
                                        if (currentPage == allCompanyResponse.getData().getLast_page()) {
                                            isLastPage = true;
                                            adapter.removeLoadingFooter();
                                        }
                                    } else
                                        noCompanyFound.setVisibility(View.VISIBLE);
                                }
                            } else if (allCompanyResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(AllCompaniesListingActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent i = new Intent(AllCompaniesListingActivity.this, LoginActivity.class);
                                // If LoginActivity is already in the back stack, CLEAR_TOP closes
                                // the activities above it. finish then closes this screen as well.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            } else
                                Toast.makeText(AllCompaniesListingActivity.this, allCompanyResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(AllCompaniesListingActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(AllCompaniesListingActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<AllCompanyResponse> call, Throwable t) {
                    // A cancelled call exits silently, because the newer request now owns the
                    // dialog and the spinner.
                    if (call.isCanceled()) return;
                    swipeRefreshLayout.setRefreshing(false);
                    progressDialog.dismiss();
                    Toast.makeText(AllCompaniesListingActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            progressDialog.dismiss();
            swipeRefreshLayout.setRefreshing(false);
            // No request is sent, and the paging flags stay as reset above.
            AppClass.offline(AllCompaniesListingActivity.this);
        }
    }

    /**
     * Fetches the page that currentPage already points to and appends it below the existing rows.
     * It neither resets the paging flags nor cancels an earlier call.
     */
    private void getAllCompaniesNextPage(String search_string) {
        apiInterface = ApiClient.getApiClient();
        companyCall = apiInterface.allCompanies("Bearer " + access_token, currentPage, search_string);
        if (AppClass.isOnline(AllCompaniesListingActivity.this)) {

            companyCall.enqueue(new Callback<AllCompanyResponse>() {
                @Override
                public void onResponse(Call<AllCompanyResponse> call, Response<AllCompanyResponse> response) {
                    progressDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        AllCompanyResponse allCompanyResponse = response.body();
                        if (allCompanyResponse != null) {
                            if (allCompanyResponse.getStatus().equalsIgnoreCase("success")) {
                                if (allCompanyResponse.getData() != null) {
                                    if (allCompanyResponse.getData().getData().size() > 0) {
                                        // The footer is removed before appending, so the spinner
                                        // row ends up after the new rows rather than between
                                        // pages.
                                        adapter.removeLoadingFooter();
                                        adapter.addAll(allCompanyResponse.getData().getData());
                                        // Besides a first-page reload, this is the only place
                                        // isLoading goes back to false, so a failed or empty next
                                        // page blocks scroll loads until a refresh or search.
                                        isLoading = false;
                                        adapter.addLoadingFooter();
                                        // Once last_page is reached, paging stays off until a
                                        // first-page reload clears isLastPage.
                                        if (currentPage == allCompanyResponse.getData().getLast_page()) {
                                            isLastPage = true;
                                            adapter.removeLoadingFooter();
                                        }
                                    }
                                }
                            } else if (allCompanyResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(AllCompaniesListingActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent i = new Intent(AllCompaniesListingActivity.this, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            } else
                                Toast.makeText(AllCompaniesListingActivity.this, allCompanyResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(AllCompaniesListingActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(AllCompaniesListingActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<AllCompanyResponse> call, Throwable t) {
                    if (call.isCanceled()) return;
                    swipeRefreshLayout.setRefreshing(false);
                    progressDialog.dismiss();
                    Toast.makeText(AllCompaniesListingActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            AppClass.offline(AllCompaniesListingActivity.this);
        }
    }


    private void initViews() {

        // Binds the views and loads shared state. It also shows the progress dialog that the
        // first-page response later dismisses, so it must run before getAllCompaniesFirstPage in
        // onCreate.
        recyclerview = findViewById(R.id.recyclerview);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        layoutManager = new LinearLayoutManager(AllCompaniesListingActivity.this);
        recyclerview.setLayoutManager(layoutManager);
        btn_done = findViewById(R.id.btn_done);
        selectText = findViewById(R.id.selectText);
        noCompanyFound = findViewById(R.id.noCompanyFound);

        // The activity is passed as the RecyclerClickListener, so row taps arrive in onItemClick.
        adapter = new AllCompaniesAdapter(AllCompaniesListingActivity.this, this);
        recyclerview.setAdapter(adapter);
        sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Reads the token saved under loginPreference. Constants.NULL is returned when none is
        // stored, and it is still sent after the Bearer prefix.
        access_token = sharedPreferences.getString("access_token", Constants.NULL);
        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        //refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh keeps the current search text and restarts it from page 1. The swipe
                // spinner shows progress here, not the dialog.
                currentPage = 1;
                adapter.clear();
                getAllCompaniesFirstPage(searchKeyword);
            }
        });
    }

    private void initListeners() {

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done posts the current selection. The screen closes only on a server reply that
                // the response handler accepts.
                requestForCompanies();
            }
        });

    }

    /**
     * Posts all ticked ids in one request. It relies on apiInterface having been set by a
     * first-page load.
     */
    public void requestForCompanies() {
        if (AppClass.isOnline(AllCompaniesListingActivity.this)) {

            // An empty selection is rejected locally, without a network call.
            if (companyIDList.size() > 0) {
                progressDialog.show();

                requestCall = apiInterface.requestCompanies("Bearer " + access_token, companyIDList);
                requestCall.enqueue(new Callback<CompanyResponse>() {
                    @Override
                    public void onResponse(Call<CompanyResponse> call, Response<CompanyResponse> response) {
                        progressDialog.dismiss();

                        if (response.isSuccessful()) {
                            CompanyResponse companyResponse = response.body();
                            if (companyResponse != null) {
                                if (companyResponse.getStatus().equalsIgnoreCase("success")) {
                                    Toast.makeText(AllCompaniesListingActivity.this, "We have received your request, please check back soon", Toast.LENGTH_SHORT).show();
                                    // On success the screen closes and the user returns to the
                                    // previous activity.
                                    finish();
                                } else if (companyResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                    Toast.makeText(AllCompaniesListingActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                    Intent i = new Intent(AllCompaniesListingActivity.this, LoginActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                } else {
                                    Toast.makeText(AllCompaniesListingActivity.this, companyResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    // Any other server message is shown and the screen still
                                    // closes, so the selection is lost.
                                    finish();
                                }
                            } else
                                Toast.makeText(AllCompaniesListingActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(AllCompaniesListingActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<CompanyResponse> call, Throwable t) {
                        // Nothing is retried. The screen stays open with the selection kept, so
                        // pressing Done again resends the same ids.
                        progressDialog.dismiss();

                        Toast.makeText(AllCompaniesListingActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();

                    }
                });
            } else Toast.makeText(this, "Please select one or more companies", Toast.LENGTH_SHORT).show();
        } else AppClass.offline(AllCompaniesListingActivity.this);
    }

    @Override
    public void onItemClick(View view, int position, boolean isSelected) {

        // The adapter reports the tapped row's company id, not its position, so the ids stay right
        // after a refresh or search.
        if (isSelected)
            companyIDList.add(position);
        else {
            for (int i = 0; i < companyIDList.size(); i++) {
                // get(i) is unboxed to int, so == compares values rather than object identity.
                if (companyIDList.get(i) == position) {
                    // With an int argument this is List.remove(int index), which removes the i-th
                    // entry rather than an element equal to i.
                    companyIDList.remove(i);
                }
            }

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here. Other items fall through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //add the menu
        getMenuInflater().inflate(R.menu.lot_listing_menu_option, menu);
        // Only the action_search item gets listeners here.
        searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is stored so that later refreshes and next-page requests keep using
                // it.
                searchKeyword = query;
                currentPage = 1;
                adapter.clear();
                //showing progress dialog
                progressDialog.show();
                // The dialog is shown before the request is built, so the offline branch can
                // dismiss it again.
                getAllCompaniesFirstPage(searchKeyword);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends nothing. A search runs only on submit.
                return true;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search clears the keyword and reloads page 1 of the unfiltered list.
                searchKeyword = null;
                currentPage = 1;
                adapter.clear();
                //showing progress dialog
                progressDialog.show();
                getAllCompaniesFirstPage(searchKeyword);
                return true;
            }
        });

        // Returning true makes the inflated menu visible.
        return true;
    }
}
