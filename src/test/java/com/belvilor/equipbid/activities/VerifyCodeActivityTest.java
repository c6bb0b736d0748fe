/*
 * Drives the verify-code screen opened from sign-in. Input is trimmed and blank input sends
 * nothing. A valid code opens the registration page through a view intent, an already verified
 * code puts an error on the field, and any other failure shows a toast.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;

import org.junit.Test;

/** Verify code, opened from the sign-in screen. */
public class VerifyCodeActivityTest extends AppTestBase {

    private Activity open() {
        Activity login = launchLogin();
        click(login, R.id.tv_verify_code);
        return next(login, VerifyCodeActivity.class);
    }

    private void send(Activity verify, String code) {
        type(verify, R.id.etupc, code);
        click(verify, R.id.conti);
    }

    @Test
    public void aValidCodeOpensTheRegistrationPage() {
        Activity verify = open();
        // Input of spaces only is treated as empty, so no validate request is recorded.
        send(verify, "   ");
        assertNull(findRequest("POST /api/v4/validate-verification-code"));

        // Surrounding spaces are trimmed, so the body carries the bare code.
        send(verify, " 482913 ");
        assertEquals("verification_code=482913", awaitRequest("POST /api/v4/validate-verification-code").body);
        Intent[] opened = new Intent[1];
        // The started intent is captured through a one-element array, because a lambda can only
        // assign through an effectively final reference.
        await(() -> (opened[0] = shadowOf(verify).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals(server.baseUrl() + "register?verification_code=482913", opened[0].getDataString());
    }

    @Test
    public void anAlreadyVerifiedCodeIsMarkedOnTheFieldAndAnyOtherFailureToasts() {
        Activity verify = open();
        EditText field = verify.findViewById(R.id.etupc);
        send(verify, "731546");
        await(() -> field.getError() != null);
        assertEquals(verify.getString(R.string.verification_code_already_verified), field.getError().toString());

        send(verify, "000000");
        awaitToast(verify.getString(R.string.invalid_verification_code));
        // A later failure clears the field's earlier error and opens no activity.
        assertNull(field.getError());
        assertNull(shadowOf(verify).getNextStartedActivity());
    }
}
