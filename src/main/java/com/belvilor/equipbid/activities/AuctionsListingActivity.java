/*
 * Keeps the list's paging flags while AuctionPresenter holds the page number, search query and
 * sort key. Every fresh load goes through loadFirstPage, which resets the flags and page 1 before
 * asking the presenter. Scrolling to the end asks for the next page instead. The presenter calls
 * back through showLoading, resetData and onAuctionNetworkResponse. A success appends rows and a
 * loading footer, while an expired session or a lost company moves the user to another screen.
 */
package com.belvilor.equipbid.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.adapters.AuctionsAdapter;
import com.belvilor.equipbid.auction.AuctionModel;
import com.belvilor.equipbid.auction.AuctionPresenter;
import com.belvilor.equipbid.auction.AuctionView;
import com.belvilor.equipbid.listeners.PaginationScrollListener;
import com.belvilor.equipbid.models.AuctionListingResponse;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

/**
 * The company's auctions, one page at a time, through the auction presenter, with search, sort
 * and pull-to-refresh. A row (AuctionsAdapter) opens that auction's lots.
 */
public class AuctionsListingActivity extends AppCompatActivity implements AuctionView {
    RecyclerView recyclerview;
    SwipeRefreshLayout swipeRefreshLayout;
    FloatingActionButton btn_sort;
    AuctionsAdapter auctionsAdapter;
    LinearLayoutManager layoutManager;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    MenuItem searchItem;
    /**
     * Owns the page, query and sort; this screen reads getPage to tell the first page from later
     * ones.
     */
    private AuctionPresenter presenter;
    /**
     * Reported to the scroll listener; set when a further page is requested and cleared once any
     * response, even a null one, is handled.
     */
    private boolean isLoading = false;
    /**
     * Set when the server says the current page is the last or a page comes back empty; reset by
     * every first-page load.
     */
    private boolean isLastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auctions_listing);

        // The same store is given to the model, and its company keys are blanked when the user has
        // lost the company.
        sharedPreferences = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        AuctionModel model = AuctionModel.getDefault(sharedPreferences);
        presenter = AuctionPresenter.getDefault(this, model);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back, for example from an auction's lots, reloads from page 1 with the current
        // search and sort, so the lot counts are fresh.
        if (AppClass.isOnline(this)) {
            // onCreate does not load, so the first list also comes from here.
            loadFirstPage();
        } else {
            AppClass.offline(this);
        }
    }

    private void loadFirstPage() {
        // Both flags are cleared so that a list that had ended, or was waiting on a page, can page
        // again after the reload.
        isLastPage = false;
        isLoading = false;
        // The page must be 1 before the request, since showLoading and onAuctionNetworkResponse
        // compare getPage with 1 to choose the dialog, the footer and the toasts.
        presenter.setPage(1);
        presenter.getAuctions();
    }

    private void initViews() {
        recyclerview = findViewById(R.id.recyclerview);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        btn_sort = findViewById(R.id.btn_sort);
        layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        auctionsAdapter = new AuctionsAdapter(this);
        recyclerview.setAdapter(auctionsAdapter);

        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initListeners() {
        // A pull uses the same reset path, so it also keeps the current query and sort.
        swipeRefreshLayout.setOnRefreshListener(this::loadFirstPage);

        recyclerview.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Raised before the request goes out, so the listener sees a load in progress
                // right away.
                isLoading = true;
                // Moves one page forward, for example from 2 to 3; the response is then handled as
                // a later page.
                presenter.addPage(1);
                presenter.getAuctions();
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

        btn_sort.setOnClickListener(v -> {
            final Dialog dialog = new Dialog(AuctionsListingActivity.this);
            View vi = LayoutInflater.from(AuctionsListingActivity.this).inflate(R.layout.sorting_dialog, null);
            dialog.setContentView(vi);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            RadioGroup sortRG = vi.findViewById(R.id.sortRG);
            RadioButton sortAZ = vi.findViewById(R.id.sortAZ);
            RadioButton sortZA = vi.findViewById(R.id.sortZA);
            RadioButton sort1toN = vi.findViewById(R.id.sort1toN);
            RadioButton sortNto1 = vi.findViewById(R.id.sortNto1);
            sort1toN.setText(R.string.auctions_sort_ascending);
            sortNto1.setText(R.string.auctions_sort_descending);
            // The dialog opens with the current sort checked.
            String sorting = presenter.getSort();
            if (sorting != null) {
                if (sorting.equalsIgnoreCase("a-z")) {
                    sortAZ.setChecked(true);
                } else if (sorting.equalsIgnoreCase("z-a")) {
                    sortZA.setChecked(true);
                } else if (sorting.equalsIgnoreCase("1-n")) {
                    sort1toN.setChecked(true);
                } else if (sorting.equalsIgnoreCase("n-1")) {
                    sortNto1.setChecked(true);
                }
            }

            Button sortBtn = vi.findViewById(R.id.btn_sort);
            sortBtn.setOnClickListener(view -> {
                // The checked option's tag is the sort key sent to the API.
                if (sortRG.getCheckedRadioButtonId() != -1) {
                    RadioButton btn = sortRG.findViewById(sortRG.getCheckedRadioButtonId());
                    presenter.setSort((String) btn.getTag());
                }
                // Tapping the button with no option checked keeps the old sort but still reloads
                // from page 1.
                dialog.dismiss();
                loadFirstPage();
            });
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lot_listing_menu_option, menu);
        searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only a submitted query searches; onQueryTextChange below does nothing with the
                // text, so typing alone sends no request.
                presenter.setQuery(query);
                loadFirstPage();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });
        searchView.setOnCloseListener(() -> {
            // Closing search drops the keyword and keeps the sort.
            presenter.setQuery(null);
            loadFirstPage();
            return true;
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading(Boolean showLoading) {
        if (showLoading) {
            // Later pages show the list's loading footer instead; a pull shows its own spinner.
            if (presenter.getPage() == 1 && !swipeRefreshLayout.isRefreshing() && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            // The response can come after the activity is destroyed, and dismissing the dialog of
            // a window that is gone would throw.
            if (!isDestroyed() && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Always stopped, whether or not a pull was running, so it also clears after a scroll
            // load.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onAuctionNetworkResponse(AuctionListingResponse response) {
        // Read before any branch, because the footer removal and the empty-page toast both depend
        // on whether this was page 1.
        boolean firstPage = presenter.getPage() == 1;
        if (response == null) {
            // isLastPage is left unchanged, so a failed later page does not end paging.
            isLoading = false;
            Toast.makeText(this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
            return;
        }
        if (response.getStatus().equalsIgnoreCase("success")) {
            if (!firstPage) {
                // On later pages, the footer added after the previous batch is removed before the
                // new rows go in; page 1 had no footer to remove.
                auctionsAdapter.removeLoadingFooter();
            }
            if (response.getData() != null && response.getData().getData() != null
                    && response.getData().getData().size() > 0) {
                auctionsAdapter.addAll(response.getData().getData());
                // A footer follows every batch and is removed at once on the last page; for
                // example, with last_page 3, page 3 sets isLastPage and leaves no footer.
                auctionsAdapter.addLoadingFooter();
                // Objects.equals compares by value and gives false if last_page is null, so paging
                // then continues.
                if (Objects.equals(presenter.getPage(), response.getData().getLast_page())) {
                    isLastPage = true;
                    auctionsAdapter.removeLoadingFooter();
                }
            } else {
                // An empty page ends paging; the server's message is only shown on page 1, so
                // running out later stays silent.
                isLastPage = true;
                if (firstPage) {
                    Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (response.getMessage().equalsIgnoreCase("Unauthenticated.")) {
            Toast.makeText(this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
            Intent i = new Intent(this, LoginActivity.class);
            // With CLEAR_TOP, any screens above an existing LoginActivity in the task are closed.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (response.getMessage().equalsIgnoreCase("no company assoicated with user")) {
            Toast.makeText(this, "You are no longer associated with " + sharedPreferences.getString("company_name", Constants.NULL) + " company", Toast.LENGTH_LONG).show();
            // The company keys are blanked so the companies screen starts with no company chosen.
            editor.putString("companyID", null);
            editor.putString("company_name", null);
            editor.putString("company_location", null);
            editor.putString("company_status", null);
            editor.putString("company_created_at", null);
            editor.putString("company_role", null);
            // commit writes to storage before it returns, so the blanked keys are already saved
            // when the companies screen starts.
            editor.commit();
            Intent intent = new Intent(this, AssignedCompaniesListingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Cleared for every non-null response, including the redirect and error branches.
        isLoading = false;
    }

    @Override
    public void resetData() {
        // Empties the list so that a new first page does not append to the rows already shown.
        auctionsAdapter.clear();
    }
}
