/*
 * Exercises the company chooser that a sign-in opens, against the test backend. Each test signs in
 * through the AppTestBase helpers and waits until the company and permission requests have filled
 * the list or the empty view. It then inspects the views and the login preferences. row lays the
 * list out on a tall fixed screen so view holders exist for the adapter positions. Choosing a
 * company through its confirmation dialog stores it in the preferences and moves to the home
 * screen; logging out empties them and returns to login.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.dialogs.CompanyInfoDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Choose company: the screen a sign-in opens. */
public class AssignedCompaniesListingActivityTest extends AppTestBase {

    /** The list's rows as laid out on the screen. */
    private static View row(RecyclerView list, int position) {
        // Without a measure and layout the RecyclerView has no attached holders, and
        // findViewHolderForAdapterPosition would return null; 800 pixels is tall enough for both
        // rows used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aSoftwareAdminSeesTheCompaniesAndPicksOne() {
        Activity companies = signIn("admin@equipbid.test", "Admin#2024");
        RecyclerView list = companies.findViewById(R.id.recyclerview);
        // The create-company button becoming visible is awaited with the two rows; it is shown for
        // this software admin, while the second test's user sees it gone.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && companies.findViewById(R.id.btn_createCompany).getVisibility() == View.VISIBLE);
        assertEquals("Bearer " + loginPreference().getString("access_token", null),
                awaitRequest("GET /api/v1/user/company?status=assigned").header("Authorization"));
        // The permissions request carries the signed-in user's id, 1, in a user-id header.
        assertEquals("1", findRequest("GET /api/v1/user/permissions").header("user-id"));
        assertEquals("software admin", loginPreference().getString("user_role", null));

        // The info icon opens a CompanyInfoDialog for the first row without choosing that company;
        // OK dismisses it.
        row(list, 0).findViewById(R.id.infoView).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof CompanyInfoDialog);
        assertEquals("Belvilor Auctions", text(info, R.id.name));
        assertEquals("Owner", text(info, R.id.role));
        assertEquals("Austin, TX", text(info, R.id.location));
        assertEquals("Active", text(info, R.id.status));
        assertEquals("01-15-2024", text(info, R.id.created));
        info.findViewById(R.id.btn_ok).performClick();

        // Tapping the row body, unlike the info icon, asks for confirmation before the company is
        // chosen.
        row(list, 1).findViewById(R.id.itemLayout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The choice is stored only after the confirm click is handled, so companyID is awaited
        // before the stored values are read.
        await(() -> loginPreference().contains("companyID"));
        assertEquals("2", loginPreference().getString("companyID", null));
        assertEquals("Northside Liquidators", loginPreference().getString("company_name", null));
        assertEquals("Admin", loginPreference().getString("company_role", null));
        // Permissions are stored as the text of an empty array for this role.
        assertEquals("[]", loginPreference().getString("company_permissions", null));
        // Choosing starts the home screen and closes the chooser.
        assertEquals(HomeActivity.class.getName(), shadowOf(companies).getNextStartedActivity().getComponent().getClassName());
        assertTrue(companies.isFinishing());
    }

    @Test
    public void aUserWithoutCompaniesSeesTheEmptyViewAndCanLogOut() {
        Activity companies = signIn("newbie@equipbid.test", "Newbie#2024");
        View empty = companies.findViewById(R.id.emptySwipeRefreshLayout);
        // Waiting for user_role as well makes sure the role request has finished before the create
        // button's GONE state is checked.
        await(() -> empty.getVisibility() == View.VISIBLE && loginPreference().getString("user_role", null) != null);
        assertEquals(View.GONE, companies.findViewById(R.id.swipeRefreshLayout).getVisibility());
        assertEquals(View.GONE, companies.findViewById(R.id.btn_createCompany).getVisibility());

        click(companies, R.id.btn_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming logout empties the login preferences entirely before the login screen opens.
        await(() -> loginPreference().getAll().isEmpty());
        next(companies, LoginActivity.class);
        assertTrue(companies.isFinishing());
    }
}
