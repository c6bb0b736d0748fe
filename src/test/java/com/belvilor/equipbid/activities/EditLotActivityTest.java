/*
 * Tests the single-lot edit screen opened from a row of the lots list. The main test checks that
 * the fields, category, detail checkboxes and photos arrive filled in. It then changes them and
 * checks the lot update, the image deletion and the numbered photo uploads that follow. Other
 * tests cover the cached categories and details used offline, where saving is refused, and a
 * barcode scan whose lookup is refused for the session and sends the user back to sign in.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.LotsTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.database.AdditionalDetailsDAO;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;

/** A lot opened from the lots list in EditLotActivity, changed and saved. */
public class EditLotActivityTest extends LotsTestBase {

    /**
     * Clicks the lots row with the given title and returns the edit screen it starts, once that
     * screen's categories are loaded.
     */
    private EditLotActivity openFromList(LotsListingActivity lots, String title) {
        assertTrue(row(lots.findViewById(R.id.recyclerview), title).performClick());
        EditLotActivity edit = next(lots, EditLotActivity.class);
        // the company's categories arrive and the lot's own is selected
        await(() -> ((Spinner) edit.findViewById(R.id.sp_category)).getAdapter() != null);
        return edit;
    }

    @Test
    public void aLotOpensFilledInAndItsChangesAndPhotosAreSaved() {
        LotsListingActivity lots = openLots();
        EditLotActivity edit = openFromList(lots, "Cordless Drill Driver 20V");

        assertEquals("Cordless Drill Driver 20V", text(edit, R.id.et_title));
        assertEquals("VoltMaster 20V drill with battery", text(edit, R.id.et_description));
        assertEquals("10", text(edit, R.id.et_startPrice));
        assertEquals("40", text(edit, R.id.et_reservePrice));
        assertEquals("S-100", text(edit, R.id.et_seller_id));
        assertEquals("VoltMaster", text(edit, R.id.et_brand));
        assertEquals("Aisle 3", text(edit, R.id.et_location));
        // The yes button starts checked; switching to the no button below is what makes the update
        // carry tax 0.
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_yes)).isChecked());
        assertEquals("Tools", ((Spinner) edit.findViewById(R.id.sp_category)).getSelectedItem());
        assertTrue(((CheckBox) row(edit.findViewById(R.id.recyclerview), "Tested and working")).isChecked());
        RecyclerView images = edit.findViewById(R.id.imagesRecyclerview);
        assertEquals(2, images.getAdapter().getItemCount());

        // a title is required
        ((EditText) edit.findViewById(R.id.et_title)).setText("");
        click(edit, R.id.btn_done);
        assertEquals("Title is required field", error(edit, R.id.til_title));
        assertEquals(null, findRequest("PUT /api/v2/user/auction/1/lot/1"));

        ((EditText) edit.findViewById(R.id.et_title)).setText("Cordless Drill, 2 batteries");
        ((EditText) edit.findViewById(R.id.et_reservePrice)).setText("45");
        ((RadioButton) edit.findViewById(R.id.rb_no)).setChecked(true);
        ((CheckBox) row(edit.findViewById(R.id.recyclerview), "Missing accessories")).setChecked(true);
        // the first photo goes, a gallery photo comes
        layout(images);
        // The list is laid out first so its first child view exists and that photo's delete button
        // can be clicked.
        assertTrue(images.getChildAt(0).findViewById(R.id.deleteImage).performClick());
        pickFromGallery(edit, edit.findViewById(android.R.id.content), photo("case.png"));
        pickFromGallery(edit, edit.findViewById(android.R.id.content), photo("strap.png"));
        assertEquals(3, images.getAdapter().getItemCount());
        click(edit, R.id.btn_done);

        String body = awaitRequest("PUT /api/v2/user/auction/1/lot/1").body;
        // The reserve price typed as 45 is sent as the number 45.0. The details array holds two
        // ids, one for each checked box: the one that came checked and the one ticked above.
        assertContainsAll(body, "\"lot_no\":1", "\"title\":\"Cordless Drill, 2 batteries\"", "\"reserve_price\":45.0",
                "\"tax\":0", "\"seller_id\":\"S-100\"", "\"categories\":[1]", "\"additional_details\":[1,2]", "\"brand\":\"VoltMaster\"");
        // The deleted first photo is named by image id 1 in the image update.
        assertTrue(awaitRequest("PUT /api/v2/lot/1/images").body.contains("\"delete_images\":[{\"image_id\":\"1\""));
        awaitToast("Lot Edited Successfully!");
        // numbered on from the last photo left, drill-2 (number 1)
        List<String> sent = new ArrayList<>();
        // Each upload is reduced to its image number and the filename pulled from the multipart
        // body. The list is sorted so the check does not rely on the order in which the uploads
        // were recorded.
        server.requests().stream().filter(r -> r.toString().equals("POST /api/v2/lot/1/image"))
                .forEach(r -> sent.add(part(r.body, "image_number") + " " + r.body.replaceAll("(?s).*filename=\"([^\"]+)\".*", "$1")));
        Collections.sort(sent);
        assertEquals(Arrays.asList("2 case.png", "3 strap.png"), sent);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void offlineTheChangesAreNotSentAndTheCachedListsAreUsed() {
        LotsListingActivity lots = openLots();
        EditLotActivity first = openFromList(lots, "Oak Side Table");
        // The first opening fills the device cache with four additional details.
        await(() -> cachedDetails() == 4);
        first.finish();
        // opening it again refreshes the cache instead of adding to it
        EditLotActivity edit = openFromList(lots, "Oak Side Table");
        // Looking up a detail row makes the reopened screen's list load before the cache is
        // counted again; a count above 4 would mean rows were appended.
        row(edit.findViewById(R.id.recyclerview), "Cosmetic damage");
        assertEquals(4, cachedDetails());
        edit.finish();

        setOnline(false);
        EditLotActivity offline = openFromList(lots, "Oak Side Table");
        // Offline, the spinner is filled from the cached categories, six entries, and the lot's
        // own category is still selected.
        assertEquals(6, ((Spinner) offline.findViewById(R.id.sp_category)).getAdapter().getCount());
        assertEquals("Furniture", ((Spinner) offline.findViewById(R.id.sp_category)).getSelectedItem());
        ((EditText) offline.findViewById(R.id.et_title)).setText("Oak Table");
        click(offline, R.id.btn_done);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please connect to a working internet connection!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, findRequest("PUT /api/v2/user/auction/1/lot/4"));
    }

    @Test
    public void aScanAsksForTheCameraAndALookupRefusedForTheSessionOpensTheLoginForm() {
        LotsListingActivity lots = openLots();
        EditLotActivity edit = openFromList(lots, "Cordless Drill Driver 20V");
        // the first scan asks for the camera
        click(edit, R.id.btn_scan);
        choose(1);
        // The first scan finds the camera not yet granted and requests it; the grant that follows
        // lets the second scan start the scanner.
        assertTrue(Arrays.asList(shadowOf(edit).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);

        // the server no longer knows the session
        edit.access_token = "eb.expired";
        // The token set just above is one the server rejects, so this scan's lookup is refused.
        click(edit, R.id.btn_scan);
        choose(1);
        OdcScannerActivity odc = next(edit, OdcScannerActivity.class);
        // A CODE_128 result is handed to the scanner as if it had read the code. Its result is
        // then delivered back to the edit screen, which looks the code up.
        odc.handleResult(new Result("ODC100245", null, null, BarcodeFormat.CODE_128));
        deliver(edit, odc);
        awaitToast("Session expired. Please login to proceed");
        assertTrue(edit.isFinishing());
        next(edit, LoginActivity.class);
    }

    /**
     * Counts the additional-details rows cached on the device, opening and closing its own DAO so
     * no database handle stays open between calls.
     */
    private int cachedDetails() {
        AdditionalDetailsDAO dao = new AdditionalDetailsDAO(context());
        int rows = dao.getAllRecords().size();
        dao.close();
        return rows;
    }
}
