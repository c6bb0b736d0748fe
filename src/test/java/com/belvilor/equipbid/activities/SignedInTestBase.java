package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Tests of the screens a signed-in user reaches from the home screen, on a phone-sized screen (the
 * default one is too short to show a whole form with its list of roles).
 */
@Config(qualifiers = "w411dp-h891dp")
public abstract class SignedInTestBase extends AppTestBase {

    /**
     * Starts the app from its launcher, signs in and picks the company as a user does; returns the
     * home screen.
     */
    protected HomeActivity signIn(String email, String password, String company) {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        await(() -> loginPreference().getBoolean("is_login", false));
        return pickCompany(next(login, AssignedCompaniesListingActivity.class), company);
    }

    /** Picks a company from the company list; returns the home screen. */
    protected HomeActivity pickCompany(AssignedCompaniesListingActivity companies, String company) {
        RecyclerView list = companies.findViewById(R.id.recyclerview);
        await(() -> loginPreference().contains("user_role") && row(list, company) != null);
        assertTrue(row(list, company).findViewById(R.id.selectCompany).performClick());
        return next(companies, HomeActivity.class);
    }

    private static View row(RecyclerView list, String company) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (company.equals(((TextView) row.findViewById(R.id.companyName)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Taps a drawer entry of the home screen. */
    protected static void drawer(HomeActivity home, int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(itemId).isVisible());
        assertTrue(nav.getMenu().performIdentifierAction(itemId, 0));
    }
}
