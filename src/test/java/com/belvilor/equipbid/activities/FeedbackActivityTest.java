/*
 * Tests the feedback form reached from the home drawer by a signed-in staff user. One test fills
 * the form, grants gallery access, feeds an image through the picker's selection callback and
 * checks the multipart request sent to the server. The other checks the empty-feedback error, the
 * copy-to-clipboard helper and the snackbar shown when gallery access is missing.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import com.asksira.bsimagepicker.BSImagePicker;
import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

import equipbid.backend.BackendServer;

/** Feedback, from the drawer's feedback entry. */
@Config(qualifiers = "w411dp-h891dp")
public class FeedbackActivityTest extends AppTestBase {

    private FeedbackActivity open() {
        HomeActivity home = signIn("staff@equipbid.test", "Staff#2024", "Belvilor Auctions");
        drawer(home, R.id.nav_feedback);
        return next(home, FeedbackActivity.class);
    }

    @Test
    public void feedbackWithAPickedImageIsSent() {
        FeedbackActivity feedback = open();
        ((Spinner) feedback.findViewById(R.id.sp_category)).setSelection(1);
        // The category spinner's index 1, chosen just above, is the entry the request below must
        // carry as Bug Report.
        type(feedback, R.id.et_name, "Scanner");
        type(feedback, R.id.et_feedback, "The scanner misses LPN codes");

        // The user allows the gallery, opens the picker and chooses one image.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(feedback, R.id.addImage);
        await(() -> feedback.getSupportFragmentManager().findFragmentByTag("picker") instanceof BSImagePicker);
        File shot = photo("shot.png");
        BSImagePicker picker = (BSImagePicker) feedback.getSupportFragmentManager().findFragmentByTag("picker");
        // The picker's selection callback is called directly with the file's URI, and the picker
        // is then dismissed, instead of tapping through the picker's own grid.
        feedback.onMultiImageSelected(Collections.singletonList(Uri.fromFile(shot)), "Equipbid");
        picker.dismiss();

        click(feedback, R.id.btn_send);
        BackendServer.Recorded sent = awaitRequest("POST /api/v1/feedback");
        assertTrue(sent.header("Content-Type").startsWith("multipart/form-data"));
        // Each form part's value follows the blank line that ends its headers, so each pattern
        // looks for the field name, then CRLF CRLF, the value and a closing CRLF.
        assertTrue(sent.body, sent.body.matches("(?s).*name=\"category\".*\r\n\r\nBug Report\r\n.*"));
        assertTrue(sent.body, sent.body.matches("(?s).*name=\"name\".*\r\n\r\nScanner\r\n.*"));
        assertTrue(sent.body, sent.body.matches("(?s).*name=\"feedback\".*\r\n\r\nThe scanner misses LPN codes\r\n.*"));
        // The PNG file signature contains the letters PNG, so finding them shows that the image
        // bytes were sent, not only the filename.
        assertTrue(sent.body, sent.body.contains("name=\"image\"; filename=\"shot.png\"") && sent.body.contains("PNG"));
        awaitToast("Thank you for your feedback");
        await(feedback::isFinishing);
    }

    @Test
    public void emptyFeedbackIsNotSentAndTheHelpersOfTheFormWork() {
        FeedbackActivity feedback = open();
        click(feedback, R.id.btn_send);
        assertEquals("Please enter feedback", error(feedback, R.id.til_feedback));
        assertNull(findRequest("POST /api/v1/feedback"));
        assertFalse(feedback.isFinishing());

        click(feedback, R.id.copyText);
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#app-only-tech-feedback", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Without the gallery permission the picker stays shut and the user is pointed to it.
        click(feedback, R.id.addImage);
        // The main looper is drained so the snackbar, posted after the click, is on screen before
        // it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(feedback.getSupportFragmentManager().findFragmentByTag("picker"));
        TextView snack = feedback.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Please grant access to your Gallery", snack.getText().toString());
    }
}
