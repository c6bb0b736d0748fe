/*
 * Opens the top-auctions chart from the stats screen and checks three things: the bars built from
 * the auctions-lots response, the toast shown for a tapped bar, and the empty state left when no
 * auction remains.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LotsVsAuctionsStatsActivityTest extends AppTestBase {

    /**
     * Navigation path shared by both tests: the drawer entry leads to AuctionStatsActivity, then
     * the top-auctions button; each next call also asserts which activity was started.
     */
    private LotsVsAuctionsStatsActivity openTopAuctions(HomeActivity home) {
        drawer(home, R.id.nav_upload_history);
        AuctionStatsActivity stats = next(home, AuctionStatsActivity.class);
        click(stats, R.id.btn_top_auctions);
        return next(stats, LotsVsAuctionsStatsActivity.class);
    }

    @Test
    public void topAuctionsAreChartedByTheirLots() {
        LotsVsAuctionsStatsActivity top = openTopAuctions(signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions"));
        assertEquals("Top 6 Auctions", top.getTitle().toString());
        BarChart chart = top.findViewById(R.id.bar_chart);
        await(() -> chart.getData() != null);
        assertEquals("1", findRequest("GET /api/v1/auctions-lots").header("company-id"));
        // Each bar reads as auction number and lot count, in chart order: four lots for the first
        // auction and one for the second.
        assertEquals(List.of("1001=4", "1002=1"), bars(chart));

        // A tap on the left half of the chart lands on the first bar.
        tap(chart, chart.getWidth() * 0.3f, chart.getHeight() * 0.6f);
        assertEquals("Auction Number: 1001\nAuction Title: Spring Tool Auction\nTotal Lots: 4",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAuctionWithLotsShowsNoChart() {
        HomeActivity home = signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions");
        // Both auctions are deleted through the API first. The chart request then returns nothing,
        // so the screen shows its no-data toast, leaves the chart without data and hides the lots
        // label.
        api("DELETE", "api/v1/user/auction/1");
        api("DELETE", "api/v1/user/auction/2");
        LotsVsAuctionsStatsActivity top = openTopAuctions(home);
        awaitToast("Not Data Found");
        assertNull(((BarChart) top.findViewById(R.id.bar_chart)).getData());
        assertEquals(View.GONE, top.findViewById(R.id.tv_lots).getVisibility());
    }
}
