/*
 * Drives the screen where a user asks to join companies, against the test backend. Each test gets
 * there by signing in or by storing a token in the login preferences, then waits for the adapter
 * to fill. It reads the visible checkbox rows through shownRows, which lays the list out on a
 * small fixed screen so that scrolling recycles rows. Ticks are made by clicking a row's checkbox
 * and sent with the done button, and the recorded POST body and headers are checked against them.
 * The second test also covers paging, the search keyword and ticks that survive row recycling.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.retrofit.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Request to join companies, opened from the company list. */
public class AllCompaniesListingActivityTest extends AppTestBase {

    /** The company rows (not the loading footer) the list shows after a layout. */
    private static List<CheckBox> shownRows(RecyclerView list) {
        // A short screen, so that scrolling recycles rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at 480 by 300 attaches only as many rows as fit, so getChildAt
        // sees the rows on screen and not the whole adapter.
        list.layout(0, 0, 480, 300);
        List<CheckBox> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a companyName view, such as the loading footer, give null and are
            // skipped; the cast assumes that view is a CheckBox.
            View box = list.getChildAt(i).findViewById(R.id.companyName);
            if (box != null) rows.add((CheckBox) box);
        }
        return rows;
    }

    private static CheckBox rowNamed(RecyclerView list, String name) {
        // Looks only at the rows laid out now; get() throws NoSuchElementException when no visible
        // row has exactly that text, so the name must be scrolled into view first.
        return shownRows(list).stream().filter(b -> b.getText().toString().equals(name)).findFirst().get();
    }

    @Test
    public void aNewUserAsksToJoinACompany() {
        Activity assigned = signIn("newbie@equipbid.test", "Newbie#2024");
        click(assigned, R.id.btn_reqCompany);
        Activity all = next(assigned, AllCompaniesListingActivity.class);

        RecyclerView list = all.findViewById(R.id.recyclerview);
        // The company request is asynchronous, so rows are read only after the adapter holds the
        // three companies; reading earlier would see an empty list.
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Belvilor Auctions", "Harbor Surplus", "Northside Liquidators"),
                shownRows(list).stream().map(b -> b.getText().toString()).collect(Collectors.toList()));

        // Done with nothing ticked is refused on the device: a toast appears and no join request
        // reaches the backend.
        click(all, R.id.btn_done);
        awaitToast("Please select one or more companies");
        assertNull(findRequest("POST /api/v1/user/company"));

        rowNamed(list, "Harbor Surplus").performClick();
        click(all, R.id.btn_done);
        awaitToast("We have received your request, please check back soon");
        // The form body carries the id of the ticked company, 3 for Harbor Surplus, under an
        // array-style key; the unticked companies are not sent.
        assertEquals("companies%5B%5D=3", findRequest("POST /api/v1/user/company").body);
        assertEquals("Bearer " + loginPreference().getString("access_token", null),
                findRequest("POST /api/v1/user/company").header("Authorization"));
        // A successful request closes the screen.
        await(all::isFinishing);
    }

    @Test
    public void pagesSearchAndTicksHoldAcrossLoadsAndRecycledRows() throws Exception {
        // Logs in as admin straight through the API client to add twelve companies, which with the
        // three seen in the first test make the fifteen counted below.
        String admin = ApiClient.getApiClient().login("password", "s", "2", "admin@equipbid.test", "Admin#2024", "1")
                .execute().body().getAccess_token();
        for (int i = 1; i <= 12; i++) {
            ApiClient.getApiClient().createCompany("Bearer " + admin, String.format("Test Co %02d", i), "Reno, NV", "Active").execute();
        }
        String newbie = ApiClient.getApiClient().login("password", "s", "2", "newbie@equipbid.test", "Newbie#2024", "1")
                .execute().body().getAccess_token();
        // A session stored by hand in the preferences the activity reads, so the activity can be
        // built directly instead of through sign-in.
        loginPreference().edit().putBoolean("is_login", true).putString("access_token", newbie).putString("userID", "4").commit();
        Activity all = Robolectric.buildActivity(AllCompaniesListingActivity.class).setup().get();
        RecyclerView list = all.findViewById(R.id.recyclerview);

        // 15 companies: page 1 holds ten and a loading footer, scrolling to the end brings page 2.
        await(() -> list.getAdapter().getItemCount() == 11);
        rowNamed(list, "Belvilor Auctions").performClick();
        // A first layout gives scrollBy attached children to move; the overshooting scroll then
        // brings the footer into view, which asks for page 2.
        shownRows(list);
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 15);
        assertTrue(findRequest("GET /api/v1/companies").query.startsWith("page=2"));
        // Rows recycled from the ticked one show their own (unticked) state.
        list.scrollBy(0, 100000);
        // Belvilor Auctions was ticked on page 1, and its view may be reused down here; every
        // visible row must show its own unticked state, with the row name as the failure message.
        for (CheckBox row : shownRows(list)) {
            assertFalse(row.getText().toString(), row.isChecked());
        }
        list.scrollBy(0, -100000);
        // Scrolling back up finds the earlier tick still held, and the row next to it still
        // unticked.
        assertTrue(rowNamed(list, "Belvilor Auctions").isChecked());
        assertFalse(rowNamed(list, "Harbor Surplus").isChecked());

        // A search after the last page was reached pages again, with its keyword.
        SearchView search = (SearchView) find(all.getWindow().getDecorView(), v -> v instanceof SearchView);
        // Submitting the query starts paging over: the adapter drops back to ten rows plus the
        // footer, and page 1 is asked with the keyword.
        search.setQuery("test co", true);
        await(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("page=1&keyword=test%20co", findRequest("GET /api/v1/companies").query);
        shownRows(list);
        list.scrollBy(0, 100000);
        // All twelve Test Co companies match: ten on page 1 plus two on page 2 give twelve items,
        // with no footer once the last page is in.
        await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("page=2&keyword=test%20co", findRequest("GET /api/v1/companies").query);
        // The count is taken before a further scroll to the end, and the main looper is drained so
        // that any triggered load would run; an unchanged count shows no page 3 is asked.
        long sent = count("GET /api/v1/companies");
        list.scrollBy(0, 100000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(sent, count("GET /api/v1/companies"));

        click(all, R.id.btn_done);
        awaitToast("We have received your request, please check back soon");
        // Only id 1, Belvilor Auctions, is sent: the tick made before the search is still held.
        assertEquals("companies%5B%5D=1", findRequest("POST /api/v1/user/company").body);
    }
}
