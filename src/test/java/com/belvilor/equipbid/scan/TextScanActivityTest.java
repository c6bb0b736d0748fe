/*
 * Drives the text-entry scan screen from an existing pallet lot, set up by PalletTestBase, through
 * several codes, the review sheet and the save. Each entered code is followed by a wait until the
 * count updates and the progress bar is gone, so lookups finish before the next step. The review
 * sheet is shown as a fragment, and the main looper is idled before it is found by tag. Finally
 * the scan result is delivered back to the lot editor, and the saved lot is checked through the
 * requests recorded on the test backend and the lot it serves.
 */
package com.belvilor.equipbid.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.PalletTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.EditPalletLotActivity;
import com.belvilor.equipbid.activities.EditPalletLotItemActivity;

import org.junit.Test;

public class TextScanActivityTest extends PalletTestBase {

    /** Types a code and taps continue, then waits until the screen shows the new count. */
    private void enter(TextScanActivity scan, String code, String count) {
        type(scan, R.id.etskn, code);
        click(scan, R.id.conti);
        // Waiting on the count alone could pass before the lookup's progress bar is hidden, so
        // both are checked.
        await(() -> count.equals(text(scan, R.id.tvCount))
                && !scan.findViewById(R.id.progressBar).isShown());
    }

    private static PalletLotMultipleScanFragment openSheet(TextScanActivity scan, int viewId) {
        click(scan, viewId);
        // Showing the sheet is posted to the main looper, so it is idled before the fragment can
        // be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (PalletLotMultipleScanFragment) scan.getSupportFragmentManager().findFragmentByTag("PalletLotMultipleScanFragment");
    }

    @Test
    public void multiScanIntoAPalletLot() throws Exception {
        EditPalletLotActivity edit = openPalletLot();
        TextScanActivity scan = scanMultiple(edit, 1, 0, TextScanActivity.class);
        View screen = scan.getWindow().getDecorView();

        // A repeated code adds one to its item's quantity without a new lookup.
        enter(scan, "012345678905", "1");
        enter(scan, "012345678905", "2");
        // The second entry of the same code only raised the quantity, so the backend saw one UPC
        // request.
        assertEquals(1, count("GET /prod/v1/lookup?upc=012345678905"));
        enter(scan, "036000291452", "3");
        enter(scan, "LPNRX0000004", "4");
        assertEquals("Retail Total 313.47", text(screen, R.id.tvTotal));
        type(scan, R.id.etskn, "012345678900");
        click(scan, R.id.conti);
        awaitToast("Not a valid UPC code.");
        // The invalid code leaves the count at 4.
        assertEquals("4", text(screen, R.id.tvCount));

        // The review sheet: edit one item, delete another, scan more.
        PalletLotMultipleScanFragment sheet = openSheet(scan, R.id.tvCount);
        View sheetView = sheet.requireView();
        RecyclerView list = sheetView.findViewById(R.id.recyclerview);
        // Four scans of three distinct codes give three rows in the sheet.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("$313.47", text(sheetView, R.id.totalPrice));
        assertTrue(row(list, "Assorted Kitchen Utensil Set").findViewById(R.id.itemEdit).performClick());
        EditPalletLotItemActivity item = next(scan, EditPalletLotItemActivity.class);
        type(item, R.id.etMSRP, "20");
        type(item, R.id.etQty, "3");
        click(item, R.id.btn_done);
        deliver(scan, item);
        // Editing the utensil set changes its price and quantity, which raises the sheet total
        // from $313.47 to $354.97.
        await(() -> "$354.97".equals(text(sheetView, R.id.totalPrice)));
        assertTrue(row(list, "HydroPeak").findViewById(R.id.itemDelete).performClick());
        // Deleting the HydroPeak row removes $34.99, leaving $319.98, and lowers the main screen's
        // count to 5.
        await(() -> "$319.98".equals(text(sheetView, R.id.totalPrice)));
        assertEquals("5", text(screen, R.id.tvCount));
        click(sheet.requireDialog().getWindow().getDecorView(), R.id.btnScanMore);
        shadowOf(Looper.getMainLooper()).idle();
        // Any of these three states counts as the sheet having closed after Scan more.
        assertTrue(sheet.isRemoving() || sheet.getDialog() == null || !sheet.getDialog().isShowing());

        // Done opens the sheet again; its Done hands the items to the pallet lot.
        sheet = openSheet(scan, R.id.tvDone);
        click(sheet.requireView(), R.id.btnDone);
        await(scan::isFinishing);
        deliver(edit, scan);
        View form = edit.getWindow().getDecorView();
        // The lot form shows a total of 10 items once the scanned items are added to the lot's
        // existing ones.
        assertEquals("Items (10)", text(form, R.id.total_item_count));

        // Saving the lot creates the scanned items on the server, the drill with its picture.
        click(edit, R.id.btn_done);
        awaitRequest("PUT /api/v4/user/auction/2/pallet-lot/5");
        // Two scanned items are created on the server, and only one image upload follows, for the
        // drill.
        assertEquals(2, count("POST /api/v4/user/pallet-lot/5/item"));
        assertEquals(1, count("POST /api/v4/pallet-lot/5/lot-item/"));
        String stored = api("GET", "api/v4/pallet-lot/5");
        assertTrue(stored, stored.contains("\"total_lot_items\":10"));
        // The regular expression needs the VoltMaster item's own JSON to reach an images array
        // whose entry contains catalog/drill-1.png.
        assertTrue(stored, stored.matches("(?s).*\"title\":\"VoltMaster[^{}]*\"images\":\\[\\{[^\\]]*catalog/drill-1.png.*"));
    }
}
