package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belvilor.equipbid.AuctionsTestBase;
import com.belvilor.equipbid.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LotsVsAuctionsStatsActivityTest extends AuctionsTestBase {

    private LotsVsAuctionsStatsActivity openTopAuctions(HomeActivity home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_upload_history, 0);
        AuctionStatsActivity stats = next(home, AuctionStatsActivity.class);
        click(stats, R.id.btn_top_auctions);
        return next(stats, LotsVsAuctionsStatsActivity.class);
    }

    @Test
    public void topAuctionsAreChartedByTheirLots() {
        LotsVsAuctionsStatsActivity top = openTopAuctions(signInToHome());
        assertEquals("Top 6 Auctions", top.getTitle().toString());
        BarChart chart = top.findViewById(R.id.bar_chart);
        await(() -> chart.getData() != null);
        assertEquals("1", findRequest("GET /api/v1/auctions-lots").header("company-id"));
        List<String> bars = new ArrayList<>();
        for (BarEntry e : chart.getData().getDataSets().get(0).getEntries()) {
            bars.add(chart.getXAxis().getValueFormatter().getFormattedValue(e.getX()) + "=" + (int) e.getY());
        }
        assertEquals(List.of("1001=4", "1002=1"), bars);

        // A tap on the left half of the chart lands on the first bar.
        long t = SystemClock.uptimeMillis();
        float x = chart.getWidth() * 0.3f, y = chart.getHeight() * 0.6f;
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("Auction Number: 1001\nAuction Title: Spring Tool Auction\nTotal Lots: 4",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAuctionWithLotsShowsNoChart() {
        HomeActivity home = signInToHome();
        api("DELETE", "api/v1/user/auction/1");
        api("DELETE", "api/v1/user/auction/2");
        LotsVsAuctionsStatsActivity top = openTopAuctions(home);
        awaitToast("Not Data Found");
        assertNull(((BarChart) top.findViewById(R.id.bar_chart)).getData());
        assertEquals(View.GONE, top.findViewById(R.id.tv_lots).getVisibility());
    }
}
