/*
 * Drives the sign-in screen through Robolectric against the app's test server. Each test launches
 * the activity the way the home-screen launcher would, acts on its views, and then checks three
 * things: the stored login preferences, the requests the server recorded, and which activity was
 * started next. The three cases are a successful sign-in, field validation followed by a refused
 * password, and a user who is already signed in.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.BaseApplication;
import com.belvilor.equipbid.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestBase {

    /**
     * Resolves the package's launcher intent and asserts that it targets LoginActivity, so the
     * tests also fail if the launcher entry points elsewhere. setup() then takes the activity
     * through create, start and resume with that intent.
     */
    private Activity launch() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    @Test
    public void signInFromTheLauncherOpensTheCompanyList() {
        assertTrue(context() instanceof BaseApplication);
        Activity login = launch();
        type(login, R.id.et_email, "staff@equipbid.test");
        type(login, R.id.et_password, "Staff#2024");
        click(login, R.id.btn_login);

        // Sign-in finishes asynchronously, so the login flag is awaited before the name and e-mail
        // are read; reading them first could find them not yet stored.
        await(() -> loginPreference().getBoolean("is_login", false));
        assertEquals("Sam Staff", loginPreference().getString("full_name", null));
        assertEquals("staff@equipbid.test", loginPreference().getString("userEmail", null));
        // The token request is form-encoded, so the at sign in the username appears as %40 in the
        // recorded body.
        assertTrue(awaitRequest("POST /api/oauth/token").body.contains("username=staff%40equipbid.test"));
        next(login, AssignedCompaniesListingActivity.class);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowErrors() {
        Activity login = launch();
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.login_error_email),
                String.valueOf(((TextInputLayout) login.findViewById(R.id.til_email)).getError()));

        type(login, R.id.et_email, "staff@equipbid.test");
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        TextInputLayout password = login.findViewById(R.id.til_password);
        await(() -> password.getError() != null);
        // A refused password must leave the user signed out: either nothing was stored or the
        // login flag is false.
        assertTrue(loginPreference().getAll().isEmpty() || !loginPreference().getBoolean("is_login", false));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aSignedInUserGoesStraightOn() {
        // Stores a complete session (flag, token, company and role) before launch; with these
        // present, the login screen forwards straight to HomeActivity instead of the company list.
        loginPreference().edit().putBoolean("is_login", true).putString("access_token", "t")
                .putString("companyID", "1").putString("company_role", "admin").apply();
        Activity login = launch();
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
