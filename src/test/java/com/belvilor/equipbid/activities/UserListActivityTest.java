/*
 * Tests the user list reached from the drawer. It covers row contents and the row menu's clipboard
 * actions, paging ten rows at a time while scrolling, pull-to-refresh starting again at page 1,
 * and coming back from the add-user screen. Helpers open the screen and wait until the first list
 * request is recorded and the refresh spinner has stopped, so rows are bound before any assertion.
 * Counting recorded page requests shows whether a page was fetched once or again.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.adapters.UsersAdapter;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;


/** Users list, from the drawer's users entry. */
@Config(qualifiers = "w411dp-h891dp")
public class UserListActivityTest extends AppTestBase {

    /**
     * Waiting for the request alone is not enough; the spinner must also have stopped, which this
     * test treats as the response having been shown.
     */
    private UserListActivity open(HomeActivity home) {
        drawer(home, R.id.nav_users);
        UserListActivity list = next(home, UserListActivity.class);
        await(() -> findRequest("GET /api/v4/user/list") != null && !refreshing(list));
        return list;
    }

    private static boolean refreshing(UserListActivity list) {
        return ((SwipeRefreshLayout) list.findViewById(R.id.swipeRefreshLayout)).isRefreshing();
    }

    private static RecyclerView rows(UserListActivity list) {
        return list.findViewById(R.id.recyclerview);
    }

    /**
     * Compares whole request lines, so asking for page 1 does not also count a request for page
     * 10.
     */
    private long pagesAsked(String page) {
        return server.requests().stream().filter(r -> r.toString().equals("GET /api/v4/user/list?page=" + page)).count();
    }

    /** Another admin adds users to the company meanwhile. */
    private void usersAddedElsewhere(int count) {
        // Each user gets role id 4, and every reply must contain success; eight of them push the
        // company past one page.
        for (int i = 1; i <= count; i++) {
            assertTrue(api("POST", "api/v4/add/new/user", "name", "Temp " + i, "email", "temp" + i + "@equipbid.test",
                    "company_role_id", "4").contains("success"));
        }
    }

    @Test
    public void rowMenuCopiesTheCodeAndTheLink() {
        UserListActivity list = open(signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions"));
        assertEquals("GET /api/v4/user/list?page=1", findRequest("GET /api/v4/user/list").toString());
        assertEquals("1", findRequest("GET /api/v4/user/list").header("company-id"));
        // The company starts with four users, all on page 1.
        assertEquals(4, rows(list).getAdapter().getItemCount());
        View ivy = row(rows(list), "Ivy Invitee");
        assertEquals("Staff", ((TextView) ivy.findViewById(R.id.text_role)).getText().toString());
        assertEquals("invitee@equipbid.test", ((TextView) ivy.findViewById(R.id.text_email)).getText().toString());
        // The status column shows a formatted date rather than a status word.
        assertEquals("10 Apr 2024", ((TextView) ivy.findViewById(R.id.text_status)).getText().toString());

        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(ivy.findViewById(R.id.iv_menu).performClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Copy code puts the bare verification code on the clipboard; copy link, below, puts the
        // server's register URL with that code as a query parameter.
        assertTrue(menu.getMenu().performIdentifierAction(R.id.copyCode, 0));
        assertEquals("482913", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(row(rows(list), "Sam Staff").findViewById(R.id.iv_menu).performClick());
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.copyLink, 0));
        assertEquals(server.baseUrl() + "register?verification_code=731546", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void laterPagesComeWhileScrollingAndRefreshStartsOver() throws Exception {
        HomeActivity home = signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions");
        usersAddedElsewhere(8);
        UserListActivity list = open(home);
        RecyclerView rows = rows(list);
        // Four existing users plus eight added make twelve; the first page holds ten of them.
        assertEquals(10, rows.getAdapter().getItemCount());

        rows.scrollBy(0, 100000);
        // Scrolling to the end loads page 2 and adds the last two rows; the row at index 11 is the
        // last user added.
        await(() -> rows.getAdapter().getItemCount() == 12 && !refreshing(list));
        assertEquals("Temp 8", ((UsersAdapter) rows.getAdapter()).getObjectAt(11).getName());
        // With all twelve rows loaded, further scrolling to the end, even after scrolling back up,
        // must send no request for page 3.
        rows.scrollBy(0, 100000);
        rows.scrollBy(0, -300);
        rows.scrollBy(0, 100000);
        assertNull(findRequest("GET /api/v4/user/list?page=3"));

        // Pull to refresh: the rows are read again from page 1, not added to the old ones.
        pullToRefresh(list.findViewById(R.id.swipeRefreshLayout));
        // After the pull, page 1 has been requested twice and the adapter holds ten rows again;
        // appending would have given 22.
        await(() -> pagesAsked("1") == 2 && !refreshing(list));
        assertEquals(10, rows.getAdapter().getItemCount());
        rows.scrollBy(0, 100000);
        // Paging starts over as well: scrolling again requests page 2 a second time, and the count
        // returns to twelve.
        await(() -> pagesAsked("2") == 2 && !refreshing(list));
        assertEquals(12, rows.getAdapter().getItemCount());
    }

    @Test
    public void addUserFromTheListGoesBackToTheList() throws Exception {
        UserListActivity list = open(signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions"));
        // The add action sits on the activity's action-bar toolbar, found by its AppCompat id.
        Toolbar bar = list.findViewById(androidx.appcompat.R.id.action_bar);
        assertTrue(bar.getMenu().performIdentifierAction(R.id.addUser, 0));
        AddNewUserActivity add = next(list, AddNewUserActivity.class);
        // Roles come from the server; more than one child row means the role list is filled before
        // a role is picked.
        await(() -> ((RecyclerView) add.findViewById(R.id.rvRoles)).getChildCount() > 1);
        type(add, R.id.fullName, "Riley Runner");
        type(add, R.id.email, "riley@equipbid.test");
        AddNewUserActivityTest.pickRole(add, "Admin");
        click(add, R.id.save);
        await(add::isFinishing);
        // Either no dialog was ever shown or the latest one is closed, so none is left open over
        // the list.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        pullToRefresh(list.findViewById(R.id.swipeRefreshLayout));
        // The new user appears only after a refresh, giving five rows.
        await(() -> !refreshing(list) && rows(list).getAdapter().getItemCount() == 5);
    }
}
