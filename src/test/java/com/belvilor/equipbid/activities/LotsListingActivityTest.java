/*
 * Exercises the lots list in its two modes. Opened from home, it lists the whole company's lots
 * and searches by keyword. Opened from one auction, it pages, sorts and refreshes. Server-side
 * effects are checked through recorded requests and their headers, and the screen's state through
 * the RecyclerView's item count and visible rows.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvilor.equipbid.LotsTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.Lot;
import com.belvilor.equipbid.retrofit.ApiClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class LotsListingActivityTest extends LotsTestBase {

    @Test
    public void homeExistingLotsListsTheCompanysLotsAndSearches() {
        LotsListingActivity lots = openLots();
        RecyclerView list = lots.findViewById(R.id.recyclerview);
        row(list, "Cordless Drill Driver 20V");
        row(list, "Pallet of Kitchen Returns");
        // The company chosen at sign-in travels as the company-id header on the list request.
        assertEquals("1", awaitRequest("GET /api/v1/lots").header("company-id"));
        // adding and sorting belong to one auction's lots
        assertEquals(View.GONE, lots.findViewById(R.id.fabLayout).getVisibility());

        // The search view is found by type anywhere in the window rather than by an id.
        SearchView search = (SearchView) find(lots.getWindow().getDecorView(), v -> v instanceof SearchView);
        search.setQuery("bottle", true);
        // Submitting a query sends a new list request; the wait ends once a recorded list request
        // carries the typed text in its keyword header.
        await(() -> "bottle".equals(findRequest("GET /api/v1/lots").header("keyword")));
        row(list, "Stainless Water Bottle 32oz");
        assertEquals(1, list.getAdapter().getItemCount());

        // A query with no match empties the adapter and shows a toast rather than keeping the
        // previous results.
        search.setQuery("no such lot", true);
        awaitToast("No lots found");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void anAuctionsLotsPageSortAndRefresh() throws Exception {
        HomeActivity home = signInToHome();
        String token = "Bearer " + loginPreference().getString("access_token", null);
        // Adds nine lots, numbered 10 through 18, to auction 1 through the API client with the
        // signed-in Bearer token, before the screen opens, so the auction holds more than one
        // page.
        for (int i = 10; i < 19; i++) {
            assertTrue(ApiClient.getApiClient().addLotAPI("1", token, "1", new Lot().lotToJson(i, "Extra lot " + i, "d",
                    1, 2, 1, null, 1, null, 1, 0, 0, null, null, null, null, null, 1, null,
                    new ArrayList<>(), new ArrayList<>())).execute().isSuccessful());
        }
        click(home, R.id.existingAuction);
        Activity auctions = next(home, AuctionsListingActivity.class);
        assertTrue(row(auctions.findViewById(R.id.recyclerview), "Spring Tool Auction").performClick());
        LotsListingActivity lots = next(auctions, LotsListingActivity.class);
        // The add and sort controls are shown only when the list belongs to a single auction.
        assertEquals(View.VISIBLE, lots.findViewById(R.id.fabLayout).getVisibility());
        RecyclerView list = lots.findViewById(R.id.recyclerview);

        // 13 lots: the first page has 10, scrolling to its end fetches the second
        row(list, "Extra lot 18");
        awaitRequest("GET /api/v1/auction/1/lots?page=2");
        row(list, "Cordless Drill Driver 20V");
        await(() -> list.getAdapter().getItemCount() == 13);

        // Remembers how many requests had been recorded, so the later paging check looks only at
        // requests sent after sorting.
        int before = server.requests().size();
        click(lots, R.id.btn_sort);
        Dialog sort = ShadowDialog.getLatestDialog();
        ((RadioButton) sort.findViewById(R.id.sortZA)).setChecked(true);
        assertTrue(sort.findViewById(R.id.btn_sort).performClick());
        // Applying the sort restarts at page 1 with a z-a sort-type header. The alphabetically
        // last title then appears, since it sorts first in reverse order.
        await(() -> "z-a".equals(findRequest("GET /api/v1/auction/1/lots?page=1").header("sort-type")));
        row(list, "Stainless Water Bottle 32oz");
        // the sorted list pages on as well
        await(() -> server.requests().stream().skip(before).anyMatch(r -> r.toString().endsWith("lots?page=2")));
        // Both pages are loaded again under the sort, and the count settles back at 13 instead of
        // growing past it.
        await(() -> list.getAdapter().getItemCount() == 13);

        SwipeRefreshLayout refresh = lots.findViewById(R.id.swipeRefreshLayout);
        // The same technique as before: only requests sent after the pull count, and the page-1
        // request must still carry z-a, so a refresh keeps the chosen sort.
        int sent = server.requests().size();
        pullToRefresh(refresh);
        // page 1 again, still sorted
        await(() -> server.requests().stream().skip(sent)
                .anyMatch(r -> r.toString().endsWith("lots?page=1") && "z-a".equals(r.header("sort-type"))));
    }
}
