/*
 * Exercises a pallet lot's edit screen together with the item screens it opens. Adding, editing
 * and deleting items each go to the server and reload the list, whose item count and retail total
 * are rechecked after every change. The lot is then saved and read back from the server to confirm
 * what was stored. A second test fills an item from an SKN lookup and checks that its old picture
 * is replaced on the server.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.PalletTestBase;
import com.belvilor.equipbid.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import equipbid.backend.BackendServer;

public class EditPalletLotActivityTest extends PalletTestBase {

    @Test
    public void editAPalletLotFromTheLotList() throws Exception {
        EditPalletLotActivity edit = openPalletLot();
        View screen = edit.getWindow().getDecorView();
        RecyclerView items = edit.findViewById(R.id.lotItemRecyclerview);
        // Looking up a row first makes the totals below be read from the loaded list.
        row(items, "Assorted Kitchen Utensil Set");
        assertEquals("Items (5)", text(screen, R.id.total_item_count));
        assertEquals("$96.97", text(screen, R.id.total_price));

        // A lot without title and description is refused.
        type(edit, R.id.et_title, "");
        type(edit, R.id.et_description, "");
        click(edit, R.id.btn_done);
        assertEquals("Title is required field", error(edit, R.id.til_title));

        // Add: the item form saves the item on the server, and the list is loaded again.
        click(edit, R.id.btnAddItem);
        AddPalletLotItemActivity add = next(edit, AddPalletLotItemActivity.class);
        type(add, R.id.etTitle, "Kettle");
        type(add, R.id.etDes, "Electric kettle");
        type(add, R.id.etMSRP, "30");
        type(add, R.id.etQty, "2");
        click(add, R.id.btn_done);
        assertTrue(awaitRequest("POST /api/v4/user/pallet-lot/5/item").body.contains("title=Kettle"));
        await(add::isFinishing);
        deliver(edit, add);
        // Adding two kettles at 30 raises the count from 5 to 7 and the total from $96.97 to
        // $156.97, that is 96.97 + 2 × 30.
        await(() -> "Items (7)".equals(text(screen, R.id.total_item_count)));
        assertEquals("$156.97", text(screen, R.id.total_price));
        // Seven units now sit in three rows, so the row count and the unit count differ.
        assertEquals(3, items.getAdapter().getItemCount());

        // Edit a server item: saved by the item screen, then the list is loaded again.
        assertTrue(row(items, "Non-Stick Frying Pan").findViewById(R.id.itemEdit).performClick());
        EditPalletLotItemActivity item = next(edit, EditPalletLotItemActivity.class);
        type(item, R.id.etQty, "1");
        click(item, R.id.btn_done);
        assertTrue(awaitRequest("PUT /api/v4/user/pallet-lot/5/lot-item/1").body.contains("\"quantity\":1"));
        await(item::isFinishing);
        deliver(edit, item);
        // Setting the pan's quantity to 1 drops the unit count from 7 to 5, so the pan held a
        // quantity of 3 before.
        await(() -> "Items (5)".equals(text(screen, R.id.total_item_count)));

        // Delete a server item after confirming.
        assertTrue(row(items, "Assorted Kitchen Utensil Set").findViewById(R.id.itemDelete).performClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitRequest("DELETE /api/v4/user/pallet-lot/5/lot-item/2");
        await(() -> "Items (3)".equals(text(screen, R.id.total_item_count)));
        // Removing the utensil set leaves two kettles and one pan, 3 units worth $79.99; with the
        // kettles at 60, the pan counts 19.99.
        assertEquals("$79.99", text(screen, R.id.total_price));

        // Save the lot with its new title.
        type(edit, R.id.et_description, "Kitchen returns, checked");
        click(edit, R.id.btn_done);
        BackendServer.Recorded put = awaitRequest("PUT /api/v4/user/auction/2/pallet-lot/5");
        // The title field was emptied earlier, yet the saved title carries the current count and
        // total, 3 items and $79.99, so the sent title follows the item list.
        assertTrue(put.body, put.body.contains("\"title\":\"3 items - Pallet of Kitchen Returns - $79.99 retail\"")
                && put.body.contains("Kitchen returns, checked"));
        await(edit::isFinishing);
        String stored = api("GET", "api/v4/pallet-lot/5");
        // Reading the lot back from the server checks that the added kettle is stored and the
        // deleted utensil set is gone.
        assertTrue(stored, stored.contains("\"title\":\"Kettle\"") && !stored.contains("Utensil"));
    }

    @Test
    public void anSknLookupOnASavedItemReplacesItsPictureOnTheServer() {
        EditPalletLotActivity edit = openPalletLot();
        RecyclerView items = edit.findViewById(R.id.lotItemRecyclerview);
        assertTrue(row(items, "Non-Stick Frying Pan").findViewById(R.id.itemEdit).performClick());
        EditPalletLotItemActivity item = next(edit, EditPalletLotItemActivity.class);
        click(item, R.id.btnCode);
        choose(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etskn)).setText("7781234");
        assertTrue(dialog.findViewById(R.id.conti).performClick());
        // The lookup fills the title field with the product found for the typed SKN; the test
        // waits for that text before going on.
        await(() -> "VoltMaster 20V Cordless Drill Driver".equals(text(item.getWindow().getDecorView(), R.id.etTitle)));
        type(item, R.id.etMSRP, "30");
        click(item, R.id.btn_done);
        String update = awaitRequest("PUT /api/v2/lot/5/images").body;
        // Saving sends an image update naming image 5, and afterwards the pan's former picture
        // file is absent from the stored lot.
        assertTrue(update, update.contains("\"image_id\":\"5\""));
        await(item::isFinishing);
        assertFalse(api("GET", "api/v4/pallet-lot/5").contains("pan-1.png"));
    }
}
