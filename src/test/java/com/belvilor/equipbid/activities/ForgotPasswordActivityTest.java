package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A3 forgot password, opened from the sign-in screen. */
public class ForgotPasswordActivityTest extends AppTestBase {

    private Activity open() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        click(login, R.id.tv_forgot_password);
        return next(login, ForgotPasswordActivity.class);
    }

    @Test
    public void aKnownEmailGetsAResetLinkAndTheScreenCloses() {
        Activity forgot = open();
        click(forgot, R.id.btn_continue);
        assertEquals("Please enter your email", String.valueOf(((TextInputLayout) forgot.findViewById(R.id.til_email)).getError()));
        assertNull(findRequest("POST /api/v1/forgot/password"));

        type(forgot, R.id.et_email, "staff@equipbid.test");
        click(forgot, R.id.btn_continue);
        awaitToast("We have emailed your password reset link!");
        assertEquals("email=staff%40equipbid.test", findRequest("POST /api/v1/forgot/password").body);
        assertTrue(forgot.isFinishing());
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
