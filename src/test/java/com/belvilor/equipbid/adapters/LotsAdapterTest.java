/*
 * Drives the lots list's row menu against the test server. Changing a lot number covers three
 * cases: a free number that is sent and accepted, a taken number that the server refuses, and an
 * empty field that closes the dialog without sending anything. Deleting asks for confirmation
 * first, then calls a route that depends on the lot's kind: an ordinary lot and a pallet lot use
 * different API versions and paths.
 */
package com.belvilor.equipbid.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.LotsTestBase;
import com.belvilor.equipbid.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The row menu of the lots list: change a lot's number, delete a lot. */
public class LotsAdapterTest extends LotsTestBase {

    @Test
    public void changeLotNumberSendsTheNewNumberAndReportsATakenOne() {
        RecyclerView list = openLots().findViewById(R.id.recyclerview);
        chooseFromRowMenu(row(list, "Oak Side Table"), R.id.edit_lot_number);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_lot_number)).setText("44");
        assertTrue(dialog.findViewById(R.id.conti).performClick());
        awaitToast("Lot number updated successfully");
        // The new number goes in the path after lot 4 and auction 1, and the request carries the
        // company-id header.
        assertEquals("1", findRequest("PUT /api/v2/lot/4/auction/1/change-lot-no/44").header("company-id"));
        assertFalse(dialog.isShowing());

        // lot 2 of the same auction already has number 2
        chooseFromRowMenu(row(list, "Cordless Drill Driver 20V"), R.id.edit_lot_number);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_lot_number)).setText("2");
        assertTrue(dialog.findViewById(R.id.conti).performClick());
        // The refusal appears only as a toast with the server's wording.
        awaitToast("this lot no is already exists");

        // an empty number closes the dialog without a request
        int sent = server.requests().size();
        chooseFromRowMenu(row(list, "Cordless Drill Driver 20V"), R.id.edit_lot_number);
        dialog = ShadowDialog.getLatestDialog();
        // Nothing typed in the number field.
        assertTrue(dialog.findViewById(R.id.conti).performClick());
        assertFalse(dialog.isShowing());
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void deleteAsksThenRemovesTheRowThroughTheLotsOwnRoute() {
        RecyclerView list = openLots().findViewById(R.id.recyclerview);
        View bottle = row(list, "Stainless Water Bottle 32oz");
        // Row count before deleting, to compare after each removal.
        int rows = list.getAdapter().getItemCount();
        chooseFromRowMenu(bottle, R.id.delete_item);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        awaitToast("Lot deleted successfully");
        assertTrue(findRequest("DELETE /api/v1/user/lot/2") != null);
        assertEquals(rows - 1, list.getAdapter().getItemCount());
        // Lays the list out again so a view of the removed row cannot still be found by hasText.
        layout(list);
        assertFalse(hasText(list, "Stainless Water Bottle 32oz"));

        chooseFromRowMenu(row(list, "Pallet of Kitchen Returns"), R.id.delete_item);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A pallet lot is deleted through its own route; the row goes only once the reply arrives,
        // hence the await.
        awaitRequest("DELETE /api/v4/user/pallet-lot/5");
        await(() -> list.getAdapter().getItemCount() == rows - 2);
    }
}
