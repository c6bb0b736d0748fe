/*
 * Checks two server refusals that can reach any screen. A token the server no longer accepts ends
 * at the login form. A stored company the user no longer belongs to ends at the company list, with
 * the session kept. The qualifier fixes the emulated screen size in dp for every test here.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A refused token sends the user to sign in again, a lost company back to the company list. */
@Config(qualifiers = "w411dp-h891dp")
public class SessionExpiryTest extends AppTestBase {

    private static final String EXPIRED = "Session expired. Please login to proceed";

    /** The server no longer knows the stored token. */
    private void tokenExpires() {
        loginPreference().edit().putString("access_token", "eb.expired").commit();
    }

    /**
     * Shared ending for the token case: the expiry toast appears, the screen finishes, and a
     * LoginActivity started from it shows its sign-in button.
     */
    private void loginFormOpensFrom(Activity screen) {
        awaitToast(EXPIRED);
        await(screen::isFinishing);
        LoginActivity login = next(screen, LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void anExpiredSessionOpensTheLoginForm() {
        HomeActivity home = signIn("staff@equipbid.test", "Staff#2024", "Belvilor Auctions");
        tokenExpires();

        click(home, R.id.existingLot);
        LotsListingActivity lots = next(home, LotsListingActivity.class);
        // The lots request carries the replaced token in its Bearer header, which proves the list
        // read the stored value.
        assertEquals("Bearer eb.expired", awaitRequest("GET /api/v1/lots").header("Authorization"));
        loginFormOpensFrom(lots);

        // Home remains underneath, so a second screen reached from it is checked the same way,
        // this time through a send action.
        drawer(home, R.id.nav_feedback);
        FeedbackActivity feedback = next(home, FeedbackActivity.class);
        type(feedback, R.id.et_feedback, "Crashes on start");
        click(feedback, R.id.btn_send);
        loginFormOpensFrom(feedback);
    }

    @Test
    public void aCompanyThatDroppedTheUserLeadsBackToTheCompanyList() {
        HomeActivity home = signIn("staff@equipbid.test", "Staff#2024", "Belvilor Auctions");
        // Meanwhile the user's membership is gone: the stored company is one the user is not in.
        loginPreference().edit().putString("companyID", "3").putString("company_name", "Harbor Surplus").commit();

        click(home, R.id.existingAuction);
        AuctionsListingActivity auctions = next(home, AuctionsListingActivity.class);
        awaitToast("You are no longer associated with Harbor Surplus company");
        await(auctions::isFinishing);
        // Only the company choice is cleared: companyID and company_role are removed while the
        // login flag stays true, which is why the user lands on the company list rather than the
        // login form.
        assertFalse(loginPreference().contains("companyID") || loginPreference().contains("company_role"));
        assertTrue(loginPreference().getBoolean("is_login", false));
        next(auctions, AssignedCompaniesListingActivity.class);
    }
}
