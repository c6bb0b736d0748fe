/*
 * Drives the auctions list opened from the home screen of a signed-in admin who has chosen a
 * company, against the test backend. shown waits until the auction request count reaches a given
 * number and neither the refresh spinner nor the progress dialog is showing, then reads the names
 * of the laid-out rows. Each step passes the next count, so a step must send exactly one more
 * request before its assertions. The tests cover opening lots from a row, sort and search sent as
 * request headers, the picture placeholder on reused rows, and paging with pull-to-refresh.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import equipbid.backend.BackendServer;

public class AuctionsListingActivityTest extends AppTestBase {

    private AuctionsListingActivity openFromHome() {
        HomeActivity home = signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions");
        click(home, R.id.existingAuction);
        return next(home, AuctionsListingActivity.class);
    }

    /** The auction names the list shows, top to bottom, once the request count is reached. */
    private List<String> shown(AuctionsListingActivity listing, int requests) {
        // The count alone could be reached while the response is still being applied; the hidden
        // spinner and dialog are taken as the end of loading.
        await(() -> count("GET /api/v1/auctions") >= requests
                && !listing.swipeRefreshLayout.isRefreshing() && !listing.progressDialog.isShowing());
        RecyclerView list = listing.findViewById(R.id.recyclerview);
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            // Children without a name view, such as a loading row, are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static List<String> names(String... names) {
        // The fixed-size list equals the one shown returns when the elements match in order, so
        // names() with no arguments stands for an empty screen.
        return java.util.Arrays.asList(names);
    }

    @Test
    public void theCompanysAuctionsOpenTheirLots() {
        AuctionsListingActivity listing = openFromHome();
        // The first page lists Warehouse Returns above Spring Tool Auction.
        assertEquals(names("Warehouse Returns", "Spring Tool Auction"), shown(listing, 1));
        BackendServer.Recorded get = findRequest("GET /api/v1/auctions");
        // The chosen company travels as a company-id header, 1 for Belvilor Auctions, and the
        // first load asks for page 1.
        assertEquals("1", get.header("company-id"));
        assertEquals("page=1", get.query);
        View spring = row(listing.findViewById(R.id.recyclerview), "Spring Tool Auction");
        // The row shows the auction number and its lot count, 4, which is also sent on as
        // last_lot.
        assertTrue(hasText(spring, "Auction # 1001") && hasText(spring, "4"));

        spring.performClick();
        Intent lots = shadowOf(listing).getNextStartedActivity();
        assertEquals(LotsListingActivity.class.getName(), lots.getComponent().getClassName());
        assertEquals("1", lots.getStringExtra("auction_id"));
        assertEquals("1001", lots.getStringExtra("auction_no"));
        assertEquals("Spring Tool Auction", lots.getStringExtra("auction_title"));
        assertEquals("4", lots.getStringExtra("last_lot"));
        assertEquals("1", lots.getStringExtra("start_lot_no"));
    }

    /** What the row's picture shows. */
    private static Drawable picture(View row) {
        return ((ImageView) row.findViewById(R.id.image)).getDrawable();
    }

    @Test
    public void searchAndSortTravelAsHeadersAndCombine() {
        AuctionsListingActivity listing = openFromHome();
        shown(listing, 1);
        RecyclerView list = listing.findViewById(R.id.recyclerview);
        // Pictures load asynchronously; both rows are awaited as bitmaps so that a later check can
        // show a reused row dropping its old picture.
        await(() -> picture(row(list, "Spring Tool Auction")) instanceof BitmapDrawable
                && picture(row(list, "Warehouse Returns")) instanceof BitmapDrawable);
        // a new auction without lots, so without a picture
        api("POST", "api/v1/user/auction", "auction_no", "1003", "name", "Yard Sale Leftovers", "start_lot_number", "1");

        click(listing, R.id.btn_sort);
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.sortAZ).performClick();
        sort.findViewById(R.id.btn_sort).performClick();
        // The new auction makes three rows and the second request; a-z is sent as the sort-type
        // header.
        assertEquals(names("Spring Tool Auction", "Warehouse Returns", "Yard Sale Leftovers"), shown(listing, 2));
        assertEquals("a-z", findRequest("GET /api/v1/auctions").header("sort-type"));

        click(listing, R.id.btn_sort);
        sort = ShadowDialog.getLatestDialog();
        // Reopening the sort dialog shows the earlier choice still ticked.
        assertTrue(((android.widget.RadioButton) sort.findViewById(R.id.sortAZ)).isChecked());
        sort.findViewById(R.id.sortNto1).performClick();
        sort.findViewById(R.id.btn_sort).performClick();
        // With sortNto1, sent as n-1, Yard Sale Leftovers, auction 1003, comes above Spring Tool
        // Auction, 1001.
        assertEquals(names("Yard Sale Leftovers", "Warehouse Returns", "Spring Tool Auction"), shown(listing, 3));
        // the auction without a picture shows the placeholder, not the picture that its row showed before
        assertEquals(R.drawable.ic_error_image, shadowOf(picture(row(list, "Yard Sale Leftovers"))).getCreatedFromResId());

        SearchView search = (SearchView) listing.searchItem.getActionView();
        search.setIconified(false);
        // Submitting the query sends the keyword as a header, and the earlier sort goes with it,
        // so search and sort combine.
        search.setQuery("spring", true);
        assertEquals(names("Spring Tool Auction"), shown(listing, 4));
        BackendServer.Recorded get = findRequest("GET /api/v1/auctions");
        assertEquals("spring", get.header("keyword"));
        assertEquals("n-1", get.header("sort-type"));

        search.setQuery("no such auction", true);
        // An empty result shows a toast and leaves the list empty instead of keeping the previous
        // rows.
        awaitToast("No auction found");
        assertEquals(names(), shown(listing, 5));

        // Closing the search (clear, then close) drops the keyword and keeps the sort.
        View close = search.findViewById(androidx.appcompat.R.id.search_close_btn);
        close.performClick();
        close.performClick();
        assertEquals(names("Yard Sale Leftovers", "Warehouse Returns", "Spring Tool Auction"), shown(listing, 6));
        get = findRequest("GET /api/v1/auctions");
        assertNull(get.header("keyword"));
        assertEquals("n-1", get.header("sort-type"));
    }

    @Test
    public void pagesLoadToTheLastAndPullingRefreshesFromTheFirst() throws Exception {
        HomeActivity home = signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions");
        // Nine new auctions plus the two existing ones make eleven: page 1 holds ten and the
        // loading row, and page 2 holds the one left.
        for (int i = 1; i <= 9; i++) {
            api("POST", "api/v1/user/auction", "auction_no", "300" + i, "name", "Batch " + i, "start_lot_number", "1");
        }
        click(home, R.id.existingAuction);
        AuctionsListingActivity listing = next(home, AuctionsListingActivity.class);
        RecyclerView list = listing.findViewById(R.id.recyclerview);

        // Newest first: nine batches and Warehouse Returns, then the loading row at the end.
        await(() -> findRequest("GET /api/v1/auctions") != null && list.getAdapter().getItemCount() == 11);
        // Scrolling to position 10, the loading row, asks for page 2, which holds Spring Tool
        // Auction, the oldest.
        list.scrollToPosition(10);
        row(list, "Spring Tool Auction");
        assertEquals("page=2", findRequest("GET /api/v1/auctions").query);
        List<String> all = shown(listing, 2);
        // With page 2 in, the loading row is gone: eleven auctions fill eleven items, with the
        // oldest last.
        assertEquals(11, all.size());
        assertEquals("Spring Tool Auction", all.get(10));
        assertEquals(11, list.getAdapter().getItemCount());

        // The last page is in: scrolling on asks for nothing more.
        list.scrollToPosition(10);
        layout(list);
        // Idling the main looper lets any load started by the scroll run before the requests are
        // counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(findRequest("GET /api/v1/auctions?page=3"));
        assertEquals(2, count("GET /api/v1/auctions"));

        SwipeRefreshLayout swipe = listing.findViewById(R.id.swipeRefreshLayout);
        pullToRefresh(swipe);
        await(() -> count("GET /api/v1/auctions") >= 3);
        assertEquals("page=1", findRequest("GET /api/v1/auctions").query);
        // A refresh starts again at page 1, so the newest batch is back on top and the spinner
        // stops.
        assertEquals("Batch 9", shown(listing, 3).get(0));
        assertTrue(!swipe.isRefreshing());
    }
}
