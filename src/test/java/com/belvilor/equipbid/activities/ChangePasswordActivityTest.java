/*
 * Checks changing a password from the settings screen, which a staff user reaches from the home
 * drawer. open signs in, walks to settings and then to the change screen, and keeps the settings
 * activity in a field so a result can be delivered back to it. fill types the three fields and
 * taps change. One test follows a successful change to its message on settings. The other checks
 * the field errors, which send no request, and a refusal from the server, which keeps the screen
 * open.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import equipbid.backend.BackendServer;

/** Settings and change password, from the drawer's settings entry. */
@Config(qualifiers = "w411dp-h891dp")
public class ChangePasswordActivityTest extends AppTestBase {

    /**
     * Set by open, which both tests call first; deliver uses it to hand the change screen's result
     * back.
     */
    private UserSettingsActivity settings;

    private ChangePasswordActivity open() {
        HomeActivity home = signIn("staff@equipbid.test", "Staff#2024", "Belvilor Auctions");
        drawer(home, R.id.nav_settings);
        settings = next(home, UserSettingsActivity.class);
        click(settings, R.id.btn_change_password);
        return next(settings, ChangePasswordActivity.class);
    }

    private static void fill(Activity change, String current, String fresh, String again) {
        type(change, R.id.et_current, current);
        type(change, R.id.et_new, fresh);
        type(change, R.id.et_new_confirmation, again);
        click(change, R.id.btn_change);
    }

    @Test
    public void aChangedPasswordIsSentAndReportedOnTheSettingsScreen() {
        ChangePasswordActivity change = open();
        fill(change, "Staff#2024", "Staff#2025", "Staff#2025");

        BackendServer.Recorded sent = awaitRequest("POST /api/v1/change-password");
        // The body is form-encoded, so each # in the passwords appears percent-encoded, and the
        // request carries the stored bearer token.
        assertEquals("current_password=Staff%232024&password=Staff%232025&password_confirmation=Staff%232025", sent.body);
        assertEquals("Bearer " + loginPreference().getString("access_token", null), sent.header("Authorization"));
        await(change::isFinishing);
        awaitToast("Password Changed Successfully");

        // The change screen returns RESULT_OK, and delivering it makes settings show its message.
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        deliver(settings, change);
        TextView message = settings.findViewById(R.id.tv_settings_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(settings.getString(R.string.settings_password_changed), message.getText().toString());
    }

    @Test
    public void fieldErrorsAMismatchAndARefusalKeepTheScreenOpen() {
        ChangePasswordActivity change = open();
        fill(change, "", "", "");
        assertEquals("Please enter current password", error(change, R.id.til_current));
        assertEquals("Please enter New password", error(change, R.id.til_new));
        assertEquals("Please Confirm New password", error(change, R.id.til_new_confirmation));

        // Errors are worked out again on each tap: a filled current field clears its earlier
        // error.
        fill(change, "Staff#2024", "", "");
        assertNull(error(change, R.id.til_current));
        assertEquals("Please enter New password", error(change, R.id.til_new));

        // The comparison is case-sensitive: only the first letter differs, and no request is sent.
        fill(change, "Staff#2024", "Staff#2025", "staff#2025");
        assertEquals("Password does not match", error(change, R.id.til_new_confirmation));
        assertNull(findRequest("POST /api/v1/change-password"));

        // A wrong current password passes the local checks and is refused by the server, shown as
        // a toast, with no RESULT_OK set.
        fill(change, "Wrong#2024", "Staff#2025", "Staff#2025");
        awaitToast("Current password does not match");
        assertFalse(change.isFinishing());
        assertTrue(shadowOf(change).getResultCode() != Activity.RESULT_OK);
    }
}
