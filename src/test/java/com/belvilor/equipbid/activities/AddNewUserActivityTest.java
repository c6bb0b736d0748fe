/*
 * Robolectric tests of the invite form, reached by signing an admin in and choosing the drawer's
 * invite entry. Each test fills the form, picks a role in the role list and saves. It then checks
 * the request the backend recorded, the toasts, or the popup that holds the register link. The
 * helpers share an order: open returns only once the role rows exist, pickRole clicks among those
 * rows, and toastAfterSave reads the toast that its own save produced.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import equipbid.backend.BackendServer;

/** Add new user, from the drawer's invite entry. */
@Config(qualifiers = "w411dp-h891dp")
public class AddNewUserActivityTest extends AppTestBase {

    /**
     * Waits for four attached role rows, because pickRole and the checked-state loop below only
     * look at children the RecyclerView has already laid out.
     */
    private AddNewUserActivity open() {
        HomeActivity home = signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions");
        drawer(home, R.id.nav_invite);
        AddNewUserActivity add = next(home, AddNewUserActivity.class);
        RecyclerView roles = add.findViewById(R.id.rvRoles);
        await(() -> roles.getChildCount() == 4);
        return add;
    }

    /**
     * Clicks the first radio whose label equals the name exactly, and fails the test with an
     * AssertionError if no attached row matches.
     */
    static void pickRole(Activity add, String name) {
        RecyclerView roles = add.findViewById(R.id.rvRoles);
        for (int i = 0; i < roles.getChildCount(); i++) {
            RadioButton role = roles.getChildAt(i).findViewById(R.id.radioBtn);
            if (name.contentEquals(role.getText())) {
                assertTrue(role.performClick());
                return;
            }
        }
        throw new AssertionError("no role " + name);
    }

    /**
     * Clearing the toast record first means a null result means this save showed no toast, not
     * that an older toast was missed.
     */
    private String toastAfterSave(Activity add) {
        ShadowToast.reset();
        click(add, R.id.save);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anInvitedUserGetsARegisterLinkToCopy() {
        AddNewUserActivity add = open();
        assertEquals("Add new user to Belvilor Auctions", ((TextView) add.findViewById(R.id.addUser)).getText().toString());
        type(add, R.id.fullName, "Riley Runner");
        type(add, R.id.email, "riley@equipbid.test");
        type(add, R.id.phone, "5125550199");
        pickRole(add, "Staff");
        click(add, R.id.save);

        BackendServer.Recorded sent = awaitRequest("POST /api/v4/add/new/user");
        assertEquals("1", sent.header("company-id"));
        // The space in the name may be encoded as %20 or as +, so either form passes.
        assertTrue(sent.body, sent.body.contains("name=Riley%20Runner") || sent.body.contains("name=Riley+Runner"));
        // Picking "Staff" must send company_role_id=4, and the @ in the email must be
        // percent-encoded.
        assertTrue(sent.body, sent.body.contains("email=riley%40equipbid.test") && sent.body.contains("company_role_id=4"));

        // Waits for a dialog that has the link view, so that a different latest dialog is not
        // taken for the popup.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.link) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        String link = ((TextView) popup.findViewById(R.id.link)).getText().toString();
        assertTrue(link, link.startsWith(server.baseUrl() + "register?verification_code="));
        assertTrue(popup.findViewById(R.id.btnCopy).performClick());
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A copy also closes the popup, and by now the form's fields have been emptied.
        assertFalse(popup.isShowing());
        assertEquals("", ((TextView) add.findViewById(R.id.fullName)).getText().toString());
    }

    @Test
    public void theFormIsCheckedBeforeSending() {
        AddNewUserActivity add = open();
        // The checks run in a fixed order (name, email present, email format, role), so each save
        // shows the next missing piece. "riley.equipbid.test" fails the format check, and no
        // request is sent.
        assertEquals(add.getString(R.string.name_compulsory), toastAfterSave(add));
        type(add, R.id.fullName, "Riley Runner");
        assertEquals(add.getString(R.string.email_compulsory_note), toastAfterSave(add));
        type(add, R.id.email, "riley.equipbid.test");
        assertEquals(add.getString(R.string.valid_email), toastAfterSave(add));
        type(add, R.id.email, "riley@equipbid.test");
        assertEquals(add.getString(R.string.role_compulsory), toastAfterSave(add));
        assertNull(findRequest("POST /api/v4/add/new/user"));

        // A refusal of the server is shown as it comes.
        type(add, R.id.email, "staff@equipbid.test");
        // staff@ already exists, so the server's refusal text must appear unchanged as a toast.
        pickRole(add, "Manager");
        click(add, R.id.save);
        awaitToast("The email has already been taken.");
    }

    @Test
    public void theRoleIsClearedWithTheFormAfterAnInvite() {
        AddNewUserActivity add = open();
        type(add, R.id.fullName, "Riley Runner");
        type(add, R.id.email, "riley@equipbid.test");
        pickRole(add, "Staff");
        click(add, R.id.save);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.link) != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick());

        type(add, R.id.fullName, "Quinn Quick");
        type(add, R.id.email, "quinn@equipbid.test");
        RecyclerView roles = add.findViewById(R.id.rvRoles);
        // The role selection must be cleared along with the text fields, so this save stops at the
        // role check.
        for (int i = 0; i < roles.getChildCount(); i++) {
            assertFalse(((RadioButton) roles.getChildAt(i).findViewById(R.id.radioBtn)).isChecked());
        }
        assertEquals(add.getString(R.string.role_compulsory), toastAfterSave(add));
        // Only the first invite reached the server.
        assertEquals(1, count("POST /api/v4/add/new/user"));
    }
}
