/*
 * Checks the home dashboard after sign-in: the drawer header and its role-dependent entries, the
 * buttons and action-bar items that open other screens, and the sync badge that counts lots stored
 * on the device. Logout and change company are tested both directly and with offline lots pending,
 * where a dialog offers to upload, keep or delete them first. Small static helpers read the
 * toolbar menu, the drawer menu and the next started activity, and each test works on the sign-in
 * preferences shared with the app.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.database.LotDAO;
import com.belvilor.equipbid.dialogs.UploadLotsDetailsDialog;
import com.belvilor.equipbid.models.LotDB;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home dashboard, and logout / change company. */
@Config(qualifiers = "w411dp-h891dp")
public class HomeActivityTest extends AppTestBase {

    /**
     * The action-bar items live on the screen's toolbar, so its menu is where they are looked up
     * and triggered.
     */
    private static Menu actionBarMenu(Activity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        return toolbar.getMenu();
    }

    /**
     * The badge sits inside the sync item's custom action view, not in the menu item itself.
     */
    private static TextView syncBadge(Activity home) {
        return actionBarMenu(home).findItem(R.id.action_sync).getActionView().findViewById(R.id.sync_badge);
    }

    /**
     * Returns the class name of the next activity the screen started, or null if there is none.
     * Robolectric removes the intent from its queue when it is read, so each call sees the
     * following start.
     */
    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Reads whether a drawer entry is visible, which is how the role rules hide entries.
     */
    private static boolean shown(Activity home, int itemId) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(itemId).isVisible();
    }

    /** Lots kept on the device by the offline lot form. */
    private void storeOfflineLots(int count) {
        // Lot numbers run from 1 to count, all under one auction and company id, and the tests
        // then expect the badge and dialogs to report that many lots.
        LotDAO dao = new LotDAO(context());
        for (int i = 1; i <= count; i++) {
            LotDB lot = new LotDB();
            lot.setLot_no(i);
            lot.setTitle("Offline lot " + i);
            lot.setStatus(1);
            lot.setTax(1);
            lot.setQuantity(1);
            lot.setCount(1);
            lot.setPicture_only(0);
            lot.setAuction_no("3001");
            lot.setCompany_id("1");
            dao.insert(lot);
        }
        dao.close();
    }

    private static AlertDialog latestAlert(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is a showing AlertDialog, then checks its title text.
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return (AlertDialog) dialog;
    }

    private static void press(AlertDialog dialog, int which) {
        assertTrue(dialog.getButton(which).performClick());
        // Idling the main looper runs the work posted by the click, such as a dismissal or a new
        // activity start, before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dashboardShowsTheUserAndOpensEachScreen() {
        HomeActivity home = signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions");

        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Avery Admin", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("admin@equipbid.test", ((TextView) header.findViewById(R.id.email)).getText().toString());
        assertEquals("Belvilor Auctions", ((TextView) header.findViewById(R.id.txt_company)).getText().toString());
        assertEquals("v 3.6", ((TextView) header.findViewById(R.id.app_version)).getText().toString());
        assertTrue(shown(home, R.id.nav_invite) && shown(home, R.id.nav_upload_history) && shown(home, R.id.nav_users));
        // No offline lots are stored, so the badge stays hidden.
        assertEquals(View.GONE, syncBadge(home).getVisibility());

        click(home, R.id.createAuction);
        next(home, CreateAuctionActivity.class);
        click(home, R.id.existingAuction);
        next(home, AuctionsListingActivity.class);
        click(home, R.id.existingLot);
        next(home, LotsListingActivity.class);
        // Notification is an action-bar item, so it is triggered through the toolbar menu rather
        // than by a view click.
        assertTrue(actionBarMenu(home).performIdentifierAction(R.id.action_notification, 0));
        next(home, NotificationActivity.class);

        // Sync with nothing stored on the device.
        assertTrue(syncBadge(home).getParent() instanceof View);
        // The badge's parent is the action view itself, and clicking it asks for a sync; with no
        // lots stored it only shows a toast.
        assertTrue(((View) syncBadge(home).getParent()).performClick());
        assertEquals("No lots found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerEntriesFollowTheRoles() {
        HomeActivity staff = signIn("staff@equipbid.test", "Staff#2024", "Belvilor Auctions");
        assertFalse(shown(staff, R.id.nav_invite) || shown(staff, R.id.nav_upload_history) || shown(staff, R.id.nav_users));
        assertTrue(shown(staff, R.id.nav_settings) && shown(staff, R.id.nav_feedback) && shown(staff, R.id.nav_logout));

        // The preferences are cleared so the second sign-in starts from nothing and no role or
        // company from the staff user carries over.
        loginPreference().edit().clear().commit();
        HomeActivity manager = signIn("manager@equipbid.test", "Manager#2024", "Belvilor Auctions");
        assertTrue(shown(manager, R.id.nav_invite) && shown(manager, R.id.nav_upload_history) && shown(manager, R.id.nav_users));
    }

    @Test
    public void changeCompanyOpensTheOtherCompany() {
        HomeActivity home = signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions");
        drawer(home, R.id.nav_changeCompany);
        assertTrue(home.isFinishing());
        // Changing company drops the company id but keeps the user signed in, so the next screen
        // is the company list, not the login form.
        assertNull(loginPreference().getString("companyID", null));
        assertTrue(loginPreference().getBoolean("is_login", false));

        HomeActivity other = pickCompany(next(home, AssignedCompaniesListingActivity.class), "Northside Liquidators");
        View header = ((NavigationView) other.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Northside Liquidators", ((TextView) header.findViewById(R.id.txt_company)).getText().toString());
        assertEquals("2", loginPreference().getString("companyID", null));
        assertTrue(shown(other, R.id.nav_users));
    }

    @Test
    public void homeWithoutAUsableCompanyGoesBackToTheCompanyList() {
        // The preferences are written directly, signed in with a company but an empty role, so the
        // activity is built without going through sign-in.
        loginPreference().edit().putBoolean("is_login", true).putString("access_token", "t")
                .putString("companyID", "1").putString("company_role", "").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Your role is not assigned in this company. Please contact admin", ShadowToast.getTextOfLatestToast());
        assertEquals(AssignedCompaniesListingActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
        // Only the company id is removed; the access token stays, so the user remains signed in.
        assertFalse(loginPreference().contains("companyID"));
        assertEquals("t", loginPreference().getString("access_token", null));
    }

    @Test
    public void syncBadgeCountsTheOfflineLots() {
        // Lots are stored before sign-in so the badge counts them when home first appears.
        storeOfflineLots(2);
        HomeActivity home = signIn("staff@equipbid.test", "Staff#2024", "Belvilor Auctions");
        assertEquals(View.VISIBLE, syncBadge(home).getVisibility());
        assertEquals("2", syncBadge(home).getText().toString());

        // Counted again when the user comes back to the screen.
        LotDAO dao = new LotDAO(context());
        dao.deleteAllRecords();
        dao.close();
        // Pausing and resuming the screen after the lots were deleted recounts them and hides the
        // badge at zero.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals(View.GONE, syncBadge(home).getVisibility());
    }

    @Test
    public void logoutClearsTheSignInAndOpensTheLoginForm() {
        HomeActivity home = signIn("staff@equipbid.test", "Staff#2024", "Belvilor Auctions");
        drawer(home, R.id.nav_logout);
        AlertDialog confirm = latestAlert("Logout");
        // The negative button cancels here: nothing starts and the sign-in remains.
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(null, started(home));
        assertTrue(loginPreference().getBoolean("is_login", false));

        drawer(home, R.id.nav_logout);
        press(latestAlert("Logout"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(loginPreference().getAll().isEmpty());
        assertTrue(home.isFinishing());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen is built from the very intent home started, to check that it opens on
        // its login button.
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void pendingOfflineLotsAreOfferedBeforeLogoutOrCompanyChange() {
        HomeActivity home = signIn("staff@equipbid.test", "Staff#2024", "Belvilor Auctions");
        // Lots are stored after sign-in, so the dialog counts them at the moment of the menu
        // action.
        storeOfflineLots(2);

        // Change company, from the action bar's overflow: cancel keeps everything.
        assertTrue(actionBarMenu(home).performIdentifierAction(R.id.action_menu_changeCompany, 0));
        AlertDialog lotsFound = latestAlert("Lots Found");
        assertEquals("There are 2 lots found which are not uploaded yet",
                ((TextView) lotsFound.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Delete Lots and Change Company", lotsFound.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The neutral button is the cancel choice: both lots stay and nothing starts.
        press(lotsFound, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(2, storedLots().size());
        assertEquals(null, started(home));

        // Upload offers the sync dialog and goes no further.
        drawer(home, R.id.nav_logout);
        press(latestAlert("Lots Found"), DialogInterface.BUTTON_POSITIVE);
        // The positive button uploads: it opens the sync dialog, and the user is still signed in
        // once that dialog is dismissed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UploadLotsDetailsDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(loginPreference().getBoolean("is_login", false));

        // Delete and change company: the lots go, the sign-in stays, the company keys go.
        drawer(home, R.id.nav_changeCompany);
        // The negative button deletes and carries on with the change: no stored lots, company id
        // and role gone, sign-in kept.
        press(latestAlert("Lots Found"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, storedLots().size());
        assertNull(loginPreference().getString("companyID", null));
        assertNull(loginPreference().getString("company_role", null));
        assertTrue(loginPreference().getBoolean("is_login", false));

        // Delete and logout.
        HomeActivity again = pickCompany(next(home, AssignedCompaniesListingActivity.class), "Belvilor Auctions");
        // A single new lot brings the same dialog up again on logout, where the negative button
        // now deletes and signs out.
        storeOfflineLots(1);
        drawer(again, R.id.nav_logout);
        AlertDialog logout = latestAlert("Lots Found");
        assertEquals("Delete Lots and Logout", logout.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(logout, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, storedLots().size());
        assertTrue(loginPreference().getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), started(again));
    }
}
