/*
 * Opens the notifications screen from the home toolbar's bell. It checks the screen's empty state,
 * then a list built from server-side events triggered through the API, and finally the path taken
 * when the stored token is refused.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivityTest extends AppTestBase {

    /**
     * Each open creates a new activity that fetches the list again; waiting on the notifications
     * request ensures that fetch was sent before the caller inspects the screen.
     */
    private NotificationActivity openFromBell(HomeActivity home) {
        shadowOf(home).clickMenuItem(R.id.action_notification);
        NotificationActivity screen = next(home, NotificationActivity.class);
        awaitRequest("GET /api/v2/notifications");
        return screen;
    }

    @Test
    public void theBellListsWhatHappenedNewestFirst() {
        HomeActivity home = signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions");
        NotificationActivity screen = openFromBell(home);
        await(() -> screen.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.pushedLayout).getVisibility());

        // These three calls create, in order, a company request, a user addition and a zip export;
        // the list must show them reversed, newest first.
        api("POST", "api/v1/company", "name", "Acme Salvage", "location", "Reno, NV");
        api("POST", "api/v4/add/new/user", "name", "Dana Diaz", "email", "dana@equipbid.test", "company_role_id", "4");
        api("GET", "api/v3/export-media/1");
        NotificationActivity again = openFromBell(home);
        RecyclerView list = again.findViewById(R.id.recyclerview);
        // Waiting for the zip row means the list has been bound; the rows are then read from the
        // child views in screen order.
        row(list, "ZipRequest");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        assertEquals(List.of("ZipRequest Created Auction No 1001 Click here to download",
                "User Dana Diaz with dana@equipbid.test added to Belvilor Auctions",
                "User Avery Admin with admin@equipbid.test requested to create Acme Salvage company"), rows);
        assertEquals(View.GONE, again.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void anExpiredSessionSendsTheUserToSignIn() {
        HomeActivity home = signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions");
        // commit() writes the bad token synchronously, so the notifications request sent right
        // after it already carries that token.
        loginPreference().edit().putString("access_token", "expired").commit();
        NotificationActivity screen = openFromBell(home);
        awaitToast("Session expired. Please login to proceed");
        // Once the server refuses the token, the screen finishes itself and the activity it
        // started is the login screen.
        await(screen::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, screen.isFinishing());
    }
}
