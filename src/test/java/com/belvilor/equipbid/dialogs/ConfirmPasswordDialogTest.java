/*
 * Tests sign-up, which starts on the login screen's sign-up form and hands over to
 * ConfirmPasswordDialog for the retyped password. An empty form stops at field validation without
 * opening the dialog. A mismatched retype closes the dialog and sends nothing. A match registers
 * the account, requests a token with the Firebase messaging token as app_id, stores the login in
 * preferences and opens the company list. A refused registration shows the server's message,
 * closes every dialog and logs nothing in.
 */
package com.belvilor.equipbid.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.AssignedCompaniesListingActivity;
import com.belvilor.equipbid.firebaseServices.FireBaseServiceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** Sign up: LoginActivity's sign-up form hands over to this dialog. */
public class ConfirmPasswordDialogTest extends AppTestBase {

    /**
     * tv_show_signup switches the login screen to its sign-up form.
     */
    private Activity signUpForm() {
        Activity login = launchLogin();
        click(login, R.id.tv_show_signup);
        return login;
    }

    /** Fills the sign-up form, presses sign up and types the retyped password in the dialog. */
    private Dialog signUp(Activity login, String email, String retyped) {
        // The sign-up password is fixed, so only the retyped argument decides whether the two
        // match.
        type(login, R.id.et_first_name, "Jo");
        type(login, R.id.et_last_name, "Smith");
        type(login, R.id.et_mobile, "5125550199");
        type(login, R.id.et_signup_email, email);
        type(login, R.id.et_signup_password, "Secret#99");
        click(login, R.id.btn_signup);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opened by the sign-up button must be ConfirmPasswordDialog.
        assertTrue(dialog instanceof ConfirmPasswordDialog);
        ((TextView) dialog.findViewById(R.id.etConfirmPassword)).setText(retyped);
        assertTrue(dialog.findViewById(R.id.conti).performClick());
        return dialog;
    }

    @Test
    public void signUpRegistersLogsInAndOpensTheCompanyList() throws Exception {
        Activity login = signUpForm();
        // Pressing sign up on the empty form shows the first-name error and opens no dialog.
        click(login, R.id.btn_signup);
        assertEquals(login.getString(R.string.signup_error_first_name),
                error(login, R.id.til_first_name));
        assertNull(ShadowDialog.getLatestDialog());

        // The retyped password is compared exactly (case counts); a mismatch sends nothing.
        Dialog mismatched = signUp(login, "jo.smith@equipbid.test", "secret#99");
        awaitToast("Password mismatched");
        assertFalse(mismatched.isShowing());
        assertNull(findRequest("POST /api/v1/register"));

        signUp(login, "jo.smith@equipbid.test", "Secret#99");
        // Registration and login finish asynchronously, so the test waits for the is_login flag.
        await(() -> loginPreference().getBoolean("is_login", false));
        // URL-decoded so spaces and "@" compare as typed.
        String form = URLDecoder.decode(awaitRequest("POST /api/v1/register").body, StandardCharsets.UTF_8.name());
        assertTrue(form, form.contains("name=Jo Smith") && form.contains("mobile_no=5125550199")
                && form.contains("email=jo.smith@equipbid.test") && form.contains("password=Secret#99"));
        String token = awaitRequest("POST /api/oauth/token").body;
        // The token body is still encoded, so "@" appears as %40.
        assertTrue(token.contains("username=jo.smith%40equipbid.test"));
        // The stored messaging token must equal Firebase's, and that same value is sent as app_id.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), FireBaseServiceId.common);
        assertTrue(token.contains("app_id=" + FireBaseServiceId.common));
        assertEquals("Jo Smith", loginPreference().getString("full_name", null));
        assertEquals("jo.smith@equipbid.test", loginPreference().getString("userEmail", null));
        assertTrue(loginPreference().getString("access_token", "").length() > 0);
        // next checks that the company list was the activity started.
        next(login, AssignedCompaniesListingActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aRefusedRegistrationShowsTheServerMessageAndDoesNotLogIn() {
        Activity login = signUpForm();
        Dialog confirm = signUp(login, "staff@equipbid.test", "Secret#99");
        // The server's refusal text is shown as it is.
        awaitToast("The email has already been taken.");
        // The sign-up dialog is closed, and so is the progress dialog shown after it.
        assertFalse(confirm.isShowing());
        // The latest dialog is the progress dialog shown after the sign-up dialog, and it must be
        // closed too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(findRequest("POST /api/oauth/token"));
        assertFalse(loginPreference().getBoolean("is_login", false));
        // No activity is started after a refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
