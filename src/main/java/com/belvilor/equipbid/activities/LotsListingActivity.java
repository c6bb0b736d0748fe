/*
 * Shows the lots of one auction in a paged list, or the company's lots when no auction id arrives,
 * and lets the user search, sort and pull to refresh. Each reload sets currentPage to 1, clears
 * the adapter and goes through loadFirstPageLots. Scrolling near the end makes
 * PaginationScrollListener call loadNextPageLots, which appends the next page. Both loaders share
 * lotCall, the paging flags, the adapter's loading footer and the current searchKeyword and
 * sorting values. The presenter is queried with the auction number and answers through
 * onAuctionNetworkResponse, which updates lastLot; the add button uses lastLot to number new lots.
 */
package com.belvilor.equipbid.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.adapters.LotsAdapter;
import com.belvilor.equipbid.auction.AuctionModel;
import com.belvilor.equipbid.auction.AuctionPresenter;
import com.belvilor.equipbid.auction.AuctionView;
import com.belvilor.equipbid.listeners.PaginationScrollListener;
import com.belvilor.equipbid.models.AuctionListingResponse;
import com.belvilor.equipbid.models.LotsListingResponse;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LotsListingActivity extends AppCompatActivity implements AuctionView {
    RecyclerView recyclerview;
    SwipeRefreshLayout swipeRefreshLayout;
    FloatingActionButton btn_addLots,btn_sort;
    LotsAdapter lotsAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Holds the most recently enqueued listing request, from either loader; the next-page callback
     * compares its call against this field.
     */
    Call<LotsListingResponse> lotCall;
    ApiInterface apiInterface;
    ProgressDialog progressDialog;
    String access_token;
    /**
     * The auction values come from intent extras and stay null when the activity starts without
     * extras; companyID is read from preferences in initViews and sent with every listing request.
     */
    String companyID = null,auctionID = null,auctionNo = null,auctionTitle = null,lastLot = null,startLotNo = null;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Paging flags read by the scroll listener through its isLoading and isLastPage overrides.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * One-based page number sent with each request; every reload sets it back to 1 before loading.
     */
    private int currentPage = 1;
    MenuItem searchItem;
    /**
     * Both values are passed to every load, first page or next; they stay null until the user
     * submits a query or applies a sort option.
     */
    String searchKeyword = null,sorting = null;
    LinearLayout sortLayout;
    private AuctionPresenter presenter;
    /**
     * Made visible in onCreate only when the extras carry an auction id, so adding lots is offered
     * only inside an auction.
     */
    LinearLayout fabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lots_listing);

        // The model reads the same "loginPreference" store that initViews uses for the token and
        // company id.
        AuctionModel model = AuctionModel.getDefault(getSharedPreferences("loginPreference", Context.MODE_PRIVATE));
        presenter = AuctionPresenter.getDefault(this, model);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initViews has to run first: initListeners attaches to the buttons it finds, and the
        // extras block below uses fabLayout.
        initViews();
        initListeners();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            auctionID = extras.getString("auction_id");
            FirebaseCrashlytics.getInstance().setCustomKey("auctionID",auctionID);
            auctionNo = extras.getString("auction_no");
            auctionTitle = extras.getString("auction_title");
            lastLot = extras.getString("last_lot");
            startLotNo = extras.getString("start_lot_no");
            if(auctionID != null){
                fabLayout.setVisibility(View.VISIBLE);
            }

            // The presenter searches by auction number; its result arrives in
            // onAuctionNetworkResponse and sets lastLot.
            presenter.setQuery(auctionNo);
        }

        // The listener is attached after layoutManager exists, because it measures scroll position
        // through that manager.
        recyclerview.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading goes true before the page number advances and is cleared when a next
                // page comes back with rows or a first page is loaded again, so while it stays set
                // the scroll listener asks for no further pages.
                isLoading = true;
                currentPage += 1;
                // When the last page is already loaded, no request is sent, although the page
                // counter has still moved on.
                if(!isLastPage()){
                    loadNextPageLots(searchKeyword,sorting);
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

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on every return from another screen, such as
        // AddLotsActivity, so the list is rebuilt from page 1 each time.
        currentPage = 1;
        lotsAdapter.clear();
        // When offline, the adapter stays empty and no dialog is shown.
        if(AppClass.isOnline(LotsListingActivity.this)){
            loadFirstPageLots(searchKeyword,sorting);
            progressDialog.show();
        }else{
            AppClass.offline(LotsListingActivity.this);
        }
    }

    /**
     * Loads page currentPage, which callers set to 1, and replaces the list with its rows. It also
     * resets both paging flags, so scrolling can fetch page 2 once rows arrive.
     */
    private void loadFirstPageLots(String search, String sort) {
        // Asks the presenter again on each first-page load, so lastLot follows the server after
        // lots are added.
        presenter.getAuctions();
        lotsAdapter.clear();
        isLastPage = false;
        isLoading = false;
        // With an auction id the auction endpoint is used; otherwise all lots of companyID are
        // listed.
        if (auctionID != null) {
            lotCall = apiInterface.getAllLotsofAuction(auctionID, "Bearer " + access_token, search,sort,companyID, currentPage);
        }else{
            lotCall = apiInterface.getAllLotsofCompany("Bearer " + access_token, search,sort,companyID,currentPage);
        }

        lotCall.enqueue(new Callback<LotsListingResponse>() {
            @Override
            public void onResponse(Call<LotsListingResponse> call, Response<LotsListingResponse> response) {
                // Dismissing a dialog after the activity is destroyed would touch a window that no
                // longer exists, so the dismissal is skipped then.
                if (!isDestroyed()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // Stops the swipe spinner whatever started the load, including the refresh dialog
                // in the adapter callback.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    LotsListingResponse responseBody = response.body();
                    if (responseBody != null) {
                        if (responseBody.getStatus().equalsIgnoreCase("success")) {
                            if(responseBody.getData() != null) {
                                // An empty data list shows the server message, adds no footer and
                                // leaves isLastPage false.
                                if (responseBody.getData().getData().size() > 0) {
                                    lotsAdapter.addAll(responseBody.getData().getData());
                                    lotsAdapter.addLoadingFooter();
                                    // Example: with last_page 1 and currentPage 1, the footer is
                                    // added and removed at once, and isLastPage blocks further
                                    // paging.
                                    if (currentPage == responseBody.getData().getLast_page()) {
                                        isLastPage = true;
                                        lotsAdapter.removeLoadingFooter();
                                    }
                                } else {
                                    Toast.makeText(LotsListingActivity.this, responseBody.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(LotsListingActivity.this, responseBody.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Messages are compared without regard to case. An expired session
                            // clears the back stack to the login screen and finishes this
                            // activity.
                            if(responseBody.getMessage().equalsIgnoreCase("Unauthenticated.")){
                                Toast.makeText(LotsListingActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent i = new Intent(LotsListingActivity.this, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            }else if (responseBody.getMessage().equalsIgnoreCase("no company assoicated with user")){
                                Toast.makeText(LotsListingActivity.this, "You are no longer associated with " + sharedPreferences.getString("company_name", Constants.NULL) + " company", Toast.LENGTH_LONG).show();
                                editor.putString("companyID",null);
                                editor.putString("company_name",null);
                                editor.putString("company_location",null);
                                editor.putString("company_status",null);
                                editor.putString("company_created_at",null);
                                editor.putString("company_role",null);
                                editor.apply();
                                editor.commit();
                                editor.putString("companyID",null);
                                editor.putString("company_name",null);
                                editor.putString("company_location",null);
                                editor.putString("company_status",null);
                                editor.putString("company_created_at",null);
                                editor.putString("company_role",null);
                                editor.apply();
                                editor.commit();
                                Intent intent = new Intent(LotsListingActivity.this, AssignedCompaniesListingActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }else{
                                Toast.makeText(LotsListingActivity.this, responseBody.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A successful HTTP code with an empty body lands here.
                        Toast.makeText(LotsListingActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any non-2xx HTTP status shows the same generic message.
                    Toast.makeText(LotsListingActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<LotsListingResponse> call, Throwable t) {
                // Same guard as in onResponse, here written as one condition.
                if (!isDestroyed() && progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(LotsListingActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests currentPage, which loadMoreItems has already advanced, and appends the rows behind
     * those already shown.
     */
    private void loadNextPageLots(String keyword, String sort) {
        if (auctionID != null) {
            lotCall = apiInterface.getAllLotsofAuction(auctionID, "Bearer " + access_token, keyword,sort,companyID, currentPage);
        }else{
            lotCall = apiInterface.getAllLotsofCompany("Bearer "+access_token, keyword,sort,companyID,currentPage);
        }
        lotCall.enqueue(new Callback<LotsListingResponse>() {
            @Override
            public void onResponse(Call<LotsListingResponse> call, Response<LotsListingResponse> response) {
                // A reply to a request replaced by a newer load no longer belongs to this list.
                if (call != lotCall) {
                    return;
                }
                // Dismisses the dialog when a first-page load that showed it is still running.
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    LotsListingResponse responseBody = response.body();
                    if(responseBody != null) {
                        if (responseBody.getStatus().equalsIgnoreCase("success")) {
                            if(responseBody.getData() != null) {
                                if (responseBody.getData().getData().size() > 0) {
                                    // The footer is removed before appending so that, once added
                                    // back, it stays the last row.
                                    lotsAdapter.removeLoadingFooter();
                                    lotsAdapter.addAll(responseBody.getData().getData());
                                    isLoading = false;
                                    lotsAdapter.addLoadingFooter();
                                    // Example: on page 4 of 4, isLastPage becomes true and the
                                    // footer is removed for good.
                                    if (currentPage == responseBody.getData().getLast_page()) {
                                        isLastPage = true;
                                        lotsAdapter.removeLoadingFooter();
                                    }
                                } else {
                                    Toast.makeText(LotsListingActivity.this, responseBody.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(LotsListingActivity.this, responseBody.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Unlike the first-page loader, this branch does not handle the
                            // lost-company message; that message is only shown as a toast.
                            if(responseBody.getMessage().equalsIgnoreCase("Unauthenticated.")){
                                Toast.makeText(LotsListingActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent i = new Intent(LotsListingActivity.this, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            }else{
                                Toast.makeText(LotsListingActivity.this, responseBody.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(LotsListingActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LotsListingActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<LotsListingResponse> call, Throwable t) {
                // A failed next page leaves the rows already shown in place.
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Toast.makeText(LotsListingActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lot_listing_menu_option, menu);
        searchItem = menu.findItem(R.id.action_search);
        // The search field is the action view of the search menu item declared in the menu
        // resource.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // A submitted query starts a new list from page 1 and keeps the current sort.
                searchKeyword = newText;
                currentPage = 1;
                lotsAdapter.clear();
                loadFirstPageLots(searchKeyword,sorting);
                if (progressDialog != null && !progressDialog.isShowing()){
                    progressDialog.show();
                }
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never reloads; only submitting or closing does.
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search drops the keyword and reloads the unfiltered list with the
                // current sort.
                searchKeyword = null;
                currentPage = 1;
                lotsAdapter.clear();
                loadFirstPageLots(searchKeyword,sorting);
                lotsAdapter.clear();
                progressDialog.show();
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the up button is handled; every item still reports as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    private void initViews(){
        // Missing preference keys fall back to Constants.NULL, and that value is what the requests
        // then send.
        sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        access_token = sharedPreferences.getString("access_token", Constants.NULL);
        companyID = sharedPreferences.getString("companyID", Constants.NULL);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh keeps the current search and sort and restarts from page 1.
                currentPage = 1;
                lotsAdapter.clear();
                loadFirstPageLots(searchKeyword,sorting);
            }
        });
        layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        // The adapter gets a callback that opens a dialog about lot uploading. Its refresh button
        // turns on the swipe spinner and reloads page 1, and the spinner is stopped by the load
        // callbacks.
        lotsAdapter = new LotsAdapter(this, ()-> new AlertDialog.Builder(this).setTitle(R.string.txt_uploading_lot)
                .setMessage(R.string.txt_uploading_lot_message)
                .setPositiveButton(R.string.txt_refresh, (dialogInterface, which) -> {
                    swipeRefreshLayout.setRefreshing(true);
                    currentPage = 1;
                    loadFirstPageLots(searchKeyword,sorting);
                })
                .setNegativeButton(R.string.no, (dialogInterface, which) -> dialogInterface.dismiss()).show());
        recyclerview.setAdapter(lotsAdapter);
        btn_addLots = (FloatingActionButton) findViewById(R.id.btn_addLots);
        fabLayout = (LinearLayout) findViewById(R.id.fabLayout);
        sortLayout = (LinearLayout)  findViewById(R.id.sortLayout);
        btn_sort = (FloatingActionButton)  findViewById(R.id.btn_sort);
        apiInterface = ApiClient.getApiClient();
        // The dialog cannot be cancelled by the user, so only the load callbacks dismiss it.
        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initListeners(){
        btn_addLots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the number new lots count from. Example: lastLot "12" gives 12; with no
                // lastLot, startLotNo "10" gives 9; with neither, 0. A value that is not a whole
                // number makes Integer.parseInt throw NumberFormatException.
                if(lastLot != null){
                    AppClass.userDefineFragmentNo = Integer.parseInt(lastLot);
                }else if(startLotNo != null){
                    AppClass.userDefineFragmentNo = Integer.parseInt(String.valueOf(Integer.parseInt(startLotNo) - 1));
                }else{
                    AppClass.userDefineFragmentNo = 0;
                }
                // New collections are assigned to these shared AppClass fields, so AddLotsActivity
                // starts with no fragments from an earlier visit.
                AppClass.AddLotsFragments = new ArrayList<>();
                AppClass.AddLotsFragmentsDrawables = new ArrayList<>();
                AppClass.AddLotFragmentTitles = new HashMap<>();
                Intent intent = new Intent(LotsListingActivity.this, AddLotsActivity.class);
                intent.putExtra("auction_id", auctionID);
                intent.putExtra("auction_no", auctionNo);
                intent.putExtra("auction_title", auctionTitle);
                // The lotNo extra depends only on lastLot; startLotNo affects just the shared
                // fragment number above.
                if(lastLot != null){
                    intent.putExtra("lotNo", Integer.parseInt(lastLot));
                }else{
                    intent.putExtra("lotNo", 0);
                }
                intent.putExtra("auction_created", true);
                startActivity(intent);
            }
        });

        btn_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, so its radio state is restored from
                // sorting each time.
                final Dialog dialog = new Dialog(LotsListingActivity.this);
                String inflater = Context.LAYOUT_INFLATER_SERVICE;
                LayoutInflater li = (LayoutInflater) getSystemService(inflater);
                View vi=li.inflate(R.layout.sorting_dialog, null);
                dialog.setContentView(vi);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                RadioGroup sortRG = vi.findViewById(R.id.sortRG);
                RadioButton sortAZ = vi.findViewById(R.id.sortAZ);
                RadioButton sortZA = vi.findViewById(R.id.sortZA);
                RadioButton sort1toN = vi.findViewById(R.id.sort1toN);
                RadioButton sortNto1 = vi.findViewById(R.id.sortNto1);
                sort1toN.setText("Sort Ascending (By Lot number)");
                sortNto1.setText("Sort Descending (By Lot number)");
                // The stored key picks the radio button to check: "a-z", "z-a", "1-n" or "n-1".
                // Any other value leaves none checked.
                if(sorting != null){
                    if(sorting.equalsIgnoreCase("a-z")){
                        sortAZ.setChecked(true);
                    }else if(sorting.equalsIgnoreCase("z-a")){
                        sortZA.setChecked(true);
                    }else if(sorting.equalsIgnoreCase("1-n")){
                        sort1toN.setChecked(true);
                    }else if(sorting.equalsIgnoreCase("n-1")){
                        sortNto1.setChecked(true);
                    }
                }

                Button sortBtn = vi.findViewById(R.id.btn_sort);
                sortBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An id of -1 means no option is checked; sorting then keeps its old value
                        // and the list still reloads.
                        if (sortRG.getCheckedRadioButtonId() != -1) {
                            int id = sortRG.getCheckedRadioButtonId();
                            View radioButton = sortRG.findViewById(id);
                            // Looking up the index and then the child at that index returns the
                            // same checked RadioButton.
                            int radioId = sortRG.indexOfChild(radioButton);
                            RadioButton btn = (RadioButton) sortRG.getChildAt(radioId);
                            // The selected option's tag holds the sort key sent to the API
                            sorting = (String) btn.getTag();
                        }
                        Log.d("LotsListingActivity", "onClick: "+sorting);
                        // Applying a sort restarts paging from page 1 with the current search
                        // keyword.
                        currentPage = 1;
                        lotsAdapter.clear();
                        loadFirstPageLots(searchKeyword,sorting);
                        dialog.dismiss();
                        progressDialog.show();
                    }
                });
            }
        });
    }

    @Override
    public void onAuctionNetworkResponse(AuctionListingResponse response) {
        if(response != null){
            if(response.getData() != null){
                if(response.getData().getData() != null){
                    if (response.getData().getData().size() > 0) {
                        // Only the first entry is read; its last_lot string becomes the base for
                        // the add button's numbering.
                        lastLot = response.getData().getData().get(0).getLast_lot();
                    }
                }
            }
        }
    }

    @Override
    public void resetData() {

    }
}
