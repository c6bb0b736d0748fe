/*
 * Drives the lot tabs of AddLotsActivity the way a user would: it fills fields, picks categories
 * and photos, and presses Done. It then checks the requests the test server received, the toasts,
 * the tab titles and the lots kept in the device database. Each test opens the screen for an
 * auction through the base class. Most tests then wait for the asynchronous upload before
 * checking, because a lot is sent in steps: the lot itself first, then its images under the id the
 * server returns (7 here). The tests cover validation, a lookup by product code, duplicates and
 * refused numbers, offline storage, editing after upload, and the restart after ten tabs.
 */
package com.belvilor.equipbid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.LotsTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.AddLotsActivity;
import com.belvilor.equipbid.models.LotDB;
import com.belvilor.equipbid.utils.AppClass;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** A lot made in its tab, online and offline, and edited from its tab after the upload. */
public class AddLotFragmentTest extends LotsTestBase {

    @Before
    public void noPendingCameraReturn() {
        // returnFromCamera is static, so its value carries over from test to test; it is reset
        // here so that no test starts as if it were coming back from the camera.
        AddLotFragment.returnFromCamera = false;
    }

    private static void fill(View lot, String title) {
        type(lot, R.id.et_title, title);
        // The description is derived from the title, so "Socket Set" becomes "Socket Set, tested",
        // which satisfies both required fields.
        type(lot, R.id.et_description, title + ", tested");
    }

    private static void done(View lot) {
        // performClick returns true only when a click listener ran, so this also checks that Done
        // is wired up.
        assertTrue(lot.findViewById(R.id.btn_done).performClick());
    }

    private void pickCategory(View lot, String name) {
        Spinner spinner = lot.findViewById(R.id.sp_category);
        assertTrue(spinner.performClick());
        // The spinner opens its choices in a dialog, so the list is taken from the latest dialog's
        // views.
        ListView items = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        for (int i = 0; i < items.getCount(); i++) {
            if (name.equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
            }
        }
        // Runs the queued main-thread work so the item click reaches the spinner's selection
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, spinner.getSelectedItem());
    }

    private static void duplicate(View lot, String copies) {
        assertTrue(lot.findViewById(R.id.btn_duplicate).performClick());
        Dialog seek = ShadowDialog.getLatestDialog();
        ((EditText) seek.findViewById(R.id.etDuplicate)).setText(copies);
        // The count goes in through the dialog's field, and btn_set stores it on the lot before
        // Done is pressed.
        assertTrue(seek.findViewById(R.id.btn_set).performClick());
    }

    @Test
    public void aLotIsCheckedUploadedWithItsPhotoAndTheNextNumberOpens() {
        AddLotsActivity add = addLotsTo("Spring Tool Auction");
        assertEquals("1", findRequest("GET /api/v1/auction/option").header("auction-id"));
        // the auction's last lot is 4
        assertEquals("5", tabTitle(add, 1).getText().toString());
        View lot = page(add, 1);
        done(lot);
        assertTrue(hasText(lot.findViewById(R.id.til_title), "Title is required field"));
        type(lot, R.id.et_title, "Bench Grinder 6in");
        done(lot);
        assertTrue(hasText(lot.findViewById(R.id.til_description), "Description is required field"));
        // With a required field empty, the lot never reaches the server.
        assertEquals(null, findRequest("POST /api/v2/user/auction/1/lot"));

        type(lot, R.id.et_description, "Two wheels, runs");
        // a price that is not a number stops the lot with a message
        type(lot, R.id.et_startPrice, ".");
        // A lone "." is not a number, so parsing the price fails and the lot stops with a toast
        // instead of being sent.
        done(lot);
        awaitToast("Please enter a valid price");
        assertEquals(null, findRequest("POST /api/v2/user/auction/1/lot"));
        type(lot, R.id.et_startPrice, "12.5");
        type(lot, R.id.et_reservePrice, "30");
        type(lot, R.id.et_quantity, "2");
        pickCategory(lot, "Electronics");
        ((RadioButton) lot.findViewById(R.id.rb_no)).setChecked(true);
        ((CheckBox) row(lot.findViewById(R.id.recyclerview), "Original packaging")).setChecked(true);
        pickFromGallery(add, lot, photo("grinder.png"));
        done(lot);

        String body = awaitRequest("POST /api/v2/user/auction/1/lot").body;
        // The reserve typed as "30" is sent as the double 30.0, and tax is 0 because "no" was
        // chosen. The category and the detail are sent as their ids, 2 for Electronics and 3 for
        // Original packaging.
        assertContainsAll(body, "\"lot_no\":5", "\"title\":\"Bench Grinder 6in\"", "\"start_price\":12.5",
                "\"reserve_price\":30.0", "\"quantity\":2", "\"tax\":0", "\"categories\":[2]", "\"additional_details\":[3]");
        // The image is posted under 7, the id the server gave the new lot, not under its lot
        // number 5.
        assertTrue(awaitRequest("POST /api/v2/lot/7/image").body.contains("filename=\"grinder.png\""));
        awaitToast("Number 5 lot has created");
        // the copy kept on the device while uploading is gone
        assertTrue(storedLots().isEmpty());
        await(() -> add.adapter.getCount() == 3 && add.viewPager.getCurrentItem() == 2);
        // After lot 5 the next tab is numbered 6.
        assertEquals("6", tabTitle(add, 2).getText().toString());
    }

    @Test
    public void anAsinLookupFillsTheLotAndItsKeepaPicturesGoWithIt() {
        AddLotsActivity add = addLotsTo("Spring Tool Auction");
        View lot = page(add, 1);
        // The code entered in the dialog is looked up, and the result fills the form's fields.
        assertTrue(lot.findViewById(R.id.btn_asin).performClick());
        Dialog asin = ShadowDialog.getLatestDialog();
        ((EditText) asin.findViewById(R.id.etasin)).setText("B07HYDRO32");
        assertTrue(asin.findViewById(R.id.conti).performClick());
        await(() -> text(lot, R.id.et_title).startsWith("HydroPeak Stainless Steel Water Bottle 32oz"));
        // the picture shows: it is fetched from the picture host and stays in the grid
        RecyclerView images = lot.findViewById(R.id.imagesRecyclerview);
        awaitRequest("GET /images/I/61bottle01.jpg");
        await(() -> {
            // Laying out the RecyclerView creates its child views, which are only then present to
            // check for a loaded drawable.
            layout(images);
            return images.getChildCount() == 1 && ((ImageView) images.getChildAt(0).findViewById(R.id.image)).getDrawable() != null;
        });
        assertEquals(1, images.getAdapter().getItemCount());

        done(lot);
        awaitToast("Number 5 lot has created");
        String image = findRequest("POST /api/v2/lot/7/image").body;
        // A looked-up picture is sent as its address on the picture host, marked type "upc",
        // instead of as an uploaded file.
        assertEquals(server.baseUrl() + "images/I/61bottle01.jpg", part(image, "image"));
        assertEquals("upc", part(image, "type"));
    }

    @Test
    public void duplicatesSkipTheirNumbersAndATakenNumberIsMarkedOnItsTab() {
        AddLotsActivity add = addLotsTo("Spring Tool Auction");
        View lot = page(add, 1);
        fill(lot, "Socket Set");
        // fifteen copies or more are asked about first
        duplicate(lot, "15");
        // A count of 15 makes Done ask for confirmation before anything is sent.
        done(lot);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hasText(confirm.getWindow().getDecorView(), "Are you sure you want to duplicate this lot 15 times?"));
        // Declining the confirmation leaves the lot unsent.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, findRequest("POST /api/v2/user/auction/1/lot"));

        duplicate(lot, "2");
        assertEquals("Duplicate Lot: 2", text(lot, R.id.btn_duplicate));
        done(lot);
        assertTrue(awaitRequest("POST /api/v2/user/auction/1/lot").body.contains("\"count\":2"));
        awaitToast("Number 5 lot has created");
        assertEquals("Your lot is duplicated 2 times", text(lot, R.id.txt_duplicateLots));
        // lots 6 and 7 are the copies
        await(() -> add.adapter.getCount() == 3 && page(add, 2) != null);
        // Lot 5 and its two copies use numbers 5 to 7, so the next tab starts at 8.
        assertEquals("8", tabTitle(add, 2).getText().toString());

        View next = page(add, 2);
        // Renaming the tab to 2 uses a number that is already taken, so the server refuses this
        // lot.
        tabTitle(add, 2).setText("2");
        fill(next, "Hex Keys");
        done(next);
        // the next tab opens while the lot uploads
        assertEquals(4, add.adapter.getCount());
        awaitToast("lot already exists");
        // the refused lot's form opens again, the device keeps it, its tab shows why
        assertEquals(View.GONE, next.findViewById(R.id.disableLayout).getVisibility());
        assertEquals(1, storedLots().size());
        // The tab's progress icon opens a popup with the server's reason for refusing the lot.
        assertTrue(add.tabLayout.getTabAt(2).getCustomView().findViewById(R.id.progressImage).performClick());
        TextView tooltip = (TextView) shadowOf((Application) context()).getLatestPopupWindow().getContentView();
        assertEquals("lot already exists", tooltip.getText().toString());

        tabTitle(add, 2).setText("12");
        done(next);
        awaitToast("Number 12 lot has created");
        // the same device row was sent again and is gone now; no second further tab
        assertTrue(storedLots().isEmpty());
        // The retry sends the stored row again and then deletes it; it opens no fifth tab because
        // the first attempt already added one.
        assertEquals(4, add.adapter.getCount());
    }

    @Test
    public void offlineTheLotIsKeptOnTheDeviceWithWhatItsUploadNeeds() {
        AddLotsActivity add = addLotsTo("Spring Tool Auction");
        // Without a network the lot goes to the device database instead of the server.
        setOnline(false);
        View lot = page(add, 1);
        fill(lot, "Shop Vac");
        type(lot, R.id.et_seller_id, "S-9");
        type(lot, R.id.et_location, "Bay 4");
        pickCategory(lot, "Tools");
        ((CheckBox) row(lot.findViewById(R.id.recyclerview), "Tested and working")).setChecked(true);
        File photo = photo("vac.png");
        pickFromGallery(add, lot, photo);
        done(lot);

        awaitToast("Lot no. 5 inserted in db");
        assertEquals("Lot Saved Successfully", text(lot, R.id.txt_uploading));
        assertEquals(null, findRequest("POST /api/v2/user/auction/1/lot"));
        List<LotDB> rows = storedLots();
        assertEquals(1, rows.size());
        LotDB row = rows.get(0);
        assertEquals(Integer.valueOf(5), row.getLot_no());
        assertEquals("1", row.getAuction_id());
        assertEquals("Shop Vac", row.getTitle());
        assertEquals("S-9", row.getSellerId());
        // Stored as ids: category 1 for Tools, and "1" as text for Tested and working.
        assertEquals(Integer.valueOf(1), row.getCategory());
        assertEquals("1", row.getAdditonal_details());
        // The images are stored as one string; converting it back gives the picked file's URI as
        // the first image.
        assertEquals(Uri.fromFile(photo).toString(), AppClass.convertStringToImageArray(row.getLot_images()).get(0).getImage());

        // the next tab starts from the seller id, location and category used last
        await(() -> add.adapter.getCount() == 3 && page(add, 2) != null);
        View next = page(add, 2);
        assertEquals("6", tabTitle(add, 2).getText().toString());
        assertEquals("S-9", text(next, R.id.et_seller_id));
        assertEquals("Bay 4", text(next, R.id.et_location));
        assertEquals("Tools", ((Spinner) next.findViewById(R.id.sp_category)).getSelectedItem());
    }

    @Test
    public void anUploadedLotIsEditedFromItsTab() throws IOException {
        AddLotsActivity add = addLotsTo("Spring Tool Auction");
        View lot = page(add, 1);
        fill(lot, "Planer");
        pickFromGallery(add, lot, photo("planer-1.png"));
        done(lot);
        awaitToast("Number 5 lot has created");
        assertEquals("Lot Uploaded Successfully", text(lot, R.id.txt_uploading));

        assertTrue(lot.findViewById(R.id.btn_editLot).performClick());
        assertEquals(View.GONE, lot.findViewById(R.id.disableLayout).getVisibility());
        assertEquals("Update", text(lot, R.id.btn_done));
        RecyclerView images = lot.findViewById(R.id.imagesRecyclerview);
        // the uploaded photo is back, now as the server's image; it goes, another comes
        assertEquals(1, images.getAdapter().getItemCount());
        type(lot, R.id.et_title, "Thickness Planer");
        layout(images);
        assertTrue(images.getChildAt(0).findViewById(R.id.deleteImage).performClick());
        pickFromGallery(add, lot, photo("planer-2.png"));
        pickFromGallery(add, lot, photo("planer-3.png"));
        // the first new photo is answered last
        holdFirst("POST /api/v2/lot/7/image");
        done(lot);

        assertTrue(awaitRequest("PUT /api/v2/user/auction/1/lot/7").body.contains("\"title\":\"Thickness Planer\""));
        assertTrue(awaitRequest("PUT /api/v2/lot/7/images").body.contains("delete_images"));
        awaitToast("Number 5 lot has updated");
        // Three image posts in all: the first upload's photo plus the two added during this edit.
        assertEquals(3, count("POST /api/v2/lot/7/image"));
        assertEquals("Lot Uploaded Successfully", text(lot, R.id.txt_uploading));
        // an edit opens no further tab and leaves nothing waiting for the sync
        assertEquals(3, add.adapter.getCount());
        assertTrue(storedLots().isEmpty());

        // each new photo keeps its place: deleting the first deletes planer-2 on the server
        assertTrue(lot.findViewById(R.id.btn_editLot).performClick());
        layout(images);
        // The photo at position 0 must still be planer-2 even though its answer came last, so
        // removing it deletes planer-2 on the server.
        assertTrue(images.getChildAt(0).findViewById(R.id.deleteImage).performClick());
        done(lot);
        await(() -> count("PUT /api/v2/lot/7/images") == 2);
        String deleted = findRequest("PUT /api/v2/lot/7/images").body;
        assertTrue(deleted, deleted.contains("planer-2.png"));
        awaitToast("Number 5 lot has updated");
    }

    @Test
    public void pastTenTabsTheScreenStartsAgainForTheSameAuction() {
        // The last argument is the first lot number, so the tabs run from 1 upward; the auction is
        // created offline, and every lot is stored on the device.
        AddLotsActivity add = offlineAuction(signInToHome(), "5020", "Barn Finds", "1");
        // Tab 0 holds the options; pressing Done there opens the first lot tab.
        done(page(add, 0));
        for (int tab = 1; tab <= 10; tab++) {
            // The lambda needs an effectively final copy of the loop variable.
            int t = tab;
            await(() -> add.adapter.getCount() > t && page(add, t) != null);
            fill(page(add, t), "Crate " + tab);
            done(page(add, t));
        }
        assertEquals("1-10 lots are uploaded successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // the options are taken over and the first tab opens by itself
        AddLotsActivity again = next(add, AddLotsActivity.class);
        // The restarted screen opens its first tab after a delay, so the clock is moved past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> again.adapter.getCount() == 2 && page(again, 1) != null);
        // The options carried over from the finished screen, so the options tab is already locked.
        assertEquals(View.VISIBLE, page(again, 0).findViewById(R.id.disableLayout).getVisibility());
        assertEquals("11", tabTitle(again, 1).getText().toString());
        fill(page(again, 1), "Crate 11");
        done(page(again, 1));

        List<LotDB> rows = storedLots();
        // Ten lots from the first screen and one from the restarted screen, all kept on the
        // device.
        assertEquals(11, rows.size());
        for (LotDB row : rows) {
            assertEquals("Barn Finds", row.getAuction_title());
        }
    }
}
