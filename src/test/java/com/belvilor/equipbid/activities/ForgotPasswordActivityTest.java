/*
 * Covers the forgot-password screen opened from sign-in. An empty email is stopped locally, a
 * known email is posted and the screen closes on the server's confirmation, and an unknown email
 * keeps it open with the server's message.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;

import org.junit.Test;

/** Forgot password, opened from the sign-in screen. */
public class ForgotPasswordActivityTest extends AppTestBase {

    private Activity open() {
        Activity login = launchLogin();
        click(login, R.id.tv_forgot_password);
        return next(login, ForgotPasswordActivity.class);
    }

    @Test
    public void aKnownEmailGetsAResetLinkAndTheScreenCloses() {
        Activity forgot = open();
        click(forgot, R.id.btn_continue);
        assertEquals("Please enter your email", error(forgot, R.id.til_email));
        // No request is recorded while the field is empty, so validation runs before any network
        // call.
        assertNull(findRequest("POST /api/v1/forgot/password"));

        type(forgot, R.id.et_email, "staff@equipbid.test");
        click(forgot, R.id.btn_continue);
        awaitToast("We have emailed your password reset link!");
        // The body is compared still URL-encoded, so the at sign appears as %40.
        assertEquals("email=staff%40equipbid.test", findRequest("POST /api/v1/forgot/password").body);
        await(forgot::isFinishing);
    }

    @Test
    public void anUnknownEmailKeepsTheScreenOpenWithTheServerMessage() {
        Activity forgot = open();
        type(forgot, R.id.et_email, "nobody@equipbid.test");
        click(forgot, R.id.btn_continue);
        awaitToast("We can't find a user with that email address.");
        assertFalse(forgot.isFinishing());
    }
}
