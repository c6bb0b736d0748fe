/*
 * Covers the per-day and per-week lot reports opened from the stats screen. It checks the dates
 * sent on the user-lots request, the bars and limit lines drawn from the reply, the tap toast, and
 * how the date pickers change the next request. pick sets a date on the latest DatePickerDialog,
 * confirms it and drains the main looper, so the request for that date has been sent before the
 * test continues.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import equipbid.backend.BackendServer;

public class UserLotReportActivityTest extends AppTestBase {

    private AuctionStatsActivity openStats() {
        HomeActivity home = signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions");
        drawer(home, R.id.nav_upload_history);
        return next(home, AuctionStatsActivity.class);
    }

    private static void pick(LocalDate date) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based while LocalDate months run 1 to 12, hence the minus
        // one.
        dialog.getDatePicker().updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog's listener and anything it posts before the test
        // inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void perDayReportChartsTodaysLotsPerUserAgainstBaseAndGoal() {
        AuctionStatsActivity stats = openStats();
        click(stats, R.id.btn_per_day_report);
        UserLotReportActivity report = next(stats, UserLotReportActivity.class);
        // The report starts on today's date, which is shown on the date button and sent as the day
        // query parameter.
        String today = LocalDate.now().toString();
        assertEquals("Per Day Report", report.getTitle().toString());
        assertEquals(today, ((TextView) report.findViewById(R.id.select_date_btn)).getText().toString());

        BarChart chart = report.findViewById(R.id.bar_chart);
        await(() -> chart.getData() != null);
        BackendServer.Recorded get = findRequest("GET /api/v2/user-lots");
        assertEquals("day=" + today, get.query);
        assertEquals("1", get.header("company-id"));
        assertEquals(List.of("Sam=2"), bars(chart));

        // Company 1's daily base 5 and goal 10, drawn in black50; the axis tops out at goal + 5.
        List<LimitLine> lines = chart.getAxisLeft().getLimitLines();
        // Exactly two lines: base first and goal second; the axis maximum of 15 below is the goal
        // of 10 plus 5.
        assertEquals(2, lines.size());
        assertEquals("Base", lines.get(0).getLabel());
        assertEquals(5f, lines.get(0).getLimit(), 0);
        assertEquals(10f, lines.get(1).getLimit(), 0);
        assertEquals(report.getColor(R.color.black50), lines.get(1).getLineColor());
        assertEquals(15f, chart.getAxisLeft().getAxisMaximum(), 0);

        // The chart must have been laid out, or the tap coordinates would all be zero.
        assertTrue(chart.getWidth() > 0);
        // A tap at the center of the chart hits the only bar; the toast gives the user's full name
        // and lot count.
        tap(chart, chart.getWidth() / 2f, chart.getHeight() / 2f);
        assertEquals("User Name: Sam Staff\nTotal Lots: 2", ShadowToast.getTextOfLatestToast());

        // A day without lots.
        click(report, R.id.select_date_btn);
        pick(LocalDate.of(2020, 1, 1));
        awaitRequest("GET /api/v2/user-lots?day=2020-01-01");
        awaitToast("Not Data Found");
        // A day with no lots hides both the chart and the lots label.
        assertEquals(View.GONE, chart.getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.tv_lots).getVisibility());

        // Back to today: the lines are drawn once, not stacked.
        click(report, R.id.select_date_btn);
        pick(LocalDate.now());
        await(() -> chart.getVisibility() == View.VISIBLE);
        // Two lines after reloading shows that the limit lines are replaced on each load; four
        // would mean they were added again.
        assertEquals(2, chart.getAxisLeft().getLimitLines().size());
    }

    @Test
    public void perWeekReportChartsTheRangeOfBothDates() {
        AuctionStatsActivity stats = openStats();
        click(stats, R.id.btn_per_week_report);
        UserLotReportActivity report = next(stats, UserLotReportActivity.class);
        LocalDate today = LocalDate.now();
        assertEquals("Per Week Report", report.getTitle().toString());
        BarChart chart = report.findViewById(R.id.bar_chart);
        await(() -> chart.getData() != null);
        // The week report opens on the six days before today through today, seven days in all,
        // sent as start_date and end_date.
        assertEquals("start_date=" + today.minusDays(6) + "&end_date=" + today, findRequest("GET /api/v2/user-lots").query);
        assertEquals(List.of("Sam=2", "Morgan=2", "Avery=1"), bars(chart));
        // The week view draws no base or goal lines.
        assertTrue(chart.getAxisLeft().getLimitLines().isEmpty());

        // From yesterday: the start date waits for an end date, then both are asked for.
        click(report, R.id.start_date_btn);
        pick(today.minusDays(1));
        // Picking only a start date sends nothing new; the count of user-lots requests stays at
        // one.
        assertEquals(1, count("GET /api/v2/user-lots"));
        click(report, R.id.end_date_btn);
        pick(today);
        awaitRequest("GET /api/v2/user-lots?start_date=" + today.minusDays(1) + "&end_date=" + today);
        // The narrower range yields two bars instead of three.
        await(() -> chart.getData().getDataSets().get(0).getEntries().size() == 2);
        assertEquals(List.of("Sam=2", "Avery=1"), bars(chart));

        // A cancelled end date leaves the next pick working.
        click(report, R.id.end_date_btn);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button dismisses the end-date picker without sending a request; the pick
        // that follows must still work.
        shadowOf(Looper.getMainLooper()).idle();
        click(report, R.id.end_date_btn);
        pick(today.minusDays(1));
        // Start and end are both yesterday, so a range of a single day is requested.
        awaitRequest("GET /api/v2/user-lots?start_date=" + today.minusDays(1) + "&end_date=" + today.minusDays(1));
    }
}
