/*
 * Tests uploading lots kept on the device. Lots are saved offline through AddLotsActivity tab by
 * tab; then a new HomeActivity's sync badge shows how many are kept, and pressing it while online
 * opens the upload dialog, which shows one lot at a time. The upload is checked in three
 * situations: an offline auction whose number turns out to be taken, so it is renumbered and then
 * created with its options, lots and photos; lots whose numbers are taken, which can be updated,
 * renumbered or skipped; and a lot already on the server, for which only the photo still unsent is
 * uploaded. Each flow ends with the local tables empty.
 */
package com.belvilor.equipbid.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.LotsTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.AddLotsActivity;
import com.belvilor.equipbid.activities.HomeActivity;
import com.belvilor.equipbid.database.AuctionOptionsDAO;
import com.belvilor.equipbid.database.LotDAO;
import com.belvilor.equipbid.models.AllImages;
import com.belvilor.equipbid.models.LotDB;
import com.belvilor.equipbid.utils.AppClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;


/** Lots kept on the device are uploaded from Home's sync button. */
public class UploadLotsDetailsDialogTest extends LotsTestBase {

    /** Saves the lot of this tab (offline) and returns when the next tab is there. */
    private void saveOffline(AddLotsActivity add, int tab, String title) {
        // Tabs are added asynchronously, so the test waits until this tab's page exists.
        await(() -> add.adapter.getCount() > tab && page(add, tab) != null);
        View lot = page(add, tab);
        type(lot, R.id.et_title, title);
        type(lot, R.id.et_description, title + ", as found");
        assertTrue(lot.findViewById(R.id.btn_done).performClick());
        // The confirmation toast quotes the lot number shown in the tab title.
        awaitToast("Lot no. " + tabTitle(add, tab).getText() + " inserted in db");
    }

    /**
     * Kept so the badge can still be checked once the dialog closes.
     */
    private TextView badge;

    /** Back on Home (its sync badge counts the kept lots), online again: sync opens the upload dialog. */
    private UploadLotsDetailsDialog sync(String pending) {
        // A fresh Home reads the current kept-lot count into its badge.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        badge = home.findViewById(R.id.sync_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(pending, badge.getText().toString());
        // The upload needs the network, so the device is set online before sync is pressed.
        setOnline(true);
        assertTrue(((View) badge.getParent()).performClick());
        // Picked by type from all shown dialogs, since it need not be the latest one.
        return (UploadLotsDetailsDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof UploadLotsDetailsDialog).findFirst().get();
    }

    private static int photos(Dialog dialog) {
        return ((RecyclerView) dialog.findViewById(R.id.imagesRecyclerview)).getAdapter().getItemCount();
    }

    @Test
    public void anOfflineAuctionIsCreatedWithItsOptionsThenEachLotAndPhotoIsUploaded() {
        HomeActivity home = signInToHome();
        // 1001 is taken on the server, which the upload finds out
        AddLotsActivity add = offlineAuction(home, "1001", "Barn Finds", "1");
        ((CheckBox) page(add, 0).findViewById(R.id.brand)).setChecked(true);
        ((CheckBox) page(add, 0).findViewById(R.id.color)).setChecked(true);
        // Saving tab 0 stores the auction with its checked options and adds the first lot tab.
        assertTrue(page(add, 0).findViewById(R.id.btn_done).performClick());
        await(() -> add.adapter.getCount() == 2 && page(add, 1) != null);
        pickFromGallery(add, page(add, 1), photo("can.png"));
        saveOffline(add, 1, "Milk Can");
        saveOffline(add, 2, "Hay Fork");
        add.finish();

        // Two lots were saved, so the badge reads 2.
        UploadLotsDetailsDialog dialog = sync("2");
        assertEquals("Lot 1", text(dialog, R.id.lotNo));
        assertEquals("Auction Number: 1001", text(dialog, R.id.auctionNo));
        assertEquals("Milk Can", text(dialog, R.id.itemTitle));
        assertEquals(1, photos(dialog));
        assertTrue(dialog.findViewById(R.id.btn_upload).performClick());

        awaitRequest("POST /api/v1/user/auction");
        // The server refuses the taken number 1001 and a dialog asks for another.
        await(() -> hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Auction No. 1001 already exist"));
        Dialog number = ShadowDialog.getLatestDialog();
        ((EditText) number.findViewById(R.id.et_auctionNo)).setText("5010");
        assertTrue(number.findViewById(R.id.conti).performClick());

        // auction 4 is made with the new number, then its options, the lot and its photo follow
        String options = awaitRequest("POST /api/v2/auction/option").body;
        assertTrue(findRequest("POST /api/v1/user/auction").body.contains("auction_no=5010"));
        // The checked brand and color boxes are sent as 1, all other options as 0.
        assertTrue(options, options.contains("auction_id=4&upc=0&brand=1&model=0&item_color=1&item_dimension=0&condition=0"));
        assertTrue(awaitRequest("POST /api/v2/user/auction/4/lot").body.contains("\"title\":\"Milk Can\""));
        String image = awaitRequest("POST /api/v2/lot/7/image").body;
        assertTrue(image.contains("filename=\"can.png\""));
        // The lot's one photo is numbered 0.
        assertEquals("0", part(image, "image_number"));

        // the next lot is shown, with its own photos only
        await(() -> "Lot 2".equals(text(dialog, R.id.lotNo)));
        assertEquals("Auction Number: 5010", text(dialog, R.id.auctionNo));
        // The second lot was saved without photos, and none carry over from the first.
        assertEquals(0, photos(dialog));
        assertTrue(dialog.findViewById(R.id.btn_upload).performClick());
        awaitToast("All lots are uploaded");
        assertTrue(findRequest("POST /api/v2/user/auction/4/lot").body.contains("\"title\":\"Hay Fork\""));
        assertFalse(dialog.isShowing());
        // The badge is hidden, and the lot and options tables are emptied.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, storedLots().size());
        AuctionOptionsDAO optionsDAO = new AuctionOptionsDAO(context());
        assertTrue(optionsDAO.getAllRecords().isEmpty());
        optionsDAO.close();
    }

    @Test
    public void lotsWhoseNumbersAreTakenAreUpdatedRenumberedOrSkipped() {
        AddLotsActivity add = addLotsTo("Spring Tool Auction");
        // Lots saved from here on are kept on the device.
        setOnline(false);
        // numbers 2, 3 and 4 are taken in the auction
        tabTitle(add, 1).setText("2");
        pickFromGallery(add, page(add, 1), photo("bits.png"));
        saveOffline(add, 1, "Drill Bits");
        saveOffline(add, 2, "Level");
        saveOffline(add, 3, "Clamp");
        add.finish();

        UploadLotsDetailsDialog dialog = sync("3");
        assertEquals("Lot 2", text(dialog, R.id.lotNo));
        assertTrue(dialog.findViewById(R.id.btn_upload).performClick());
        // The positive choice updates the existing lot 2 with a PUT, then sends its photo to that
        // lot.
        awaitChoice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(awaitRequest("PUT /api/v2/user/auction/1/lot/2").body.contains("\"title\":\"Drill Bits\""));
        assertTrue(awaitRequest("POST /api/v2/lot/2/image").body.contains("filename=\"bits.png\""));

        await(() -> "Lot 3".equals(text(dialog, R.id.lotNo)));
        assertTrue(dialog.findViewById(R.id.btn_upload).performClick());
        // The negative choice leads to renumbering; idling the main looper lets that dialog show.
        awaitChoice().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog renumber = ShadowDialog.getLatestDialog();
        assertEquals("Lot No. 3 already exist", text(renumber, R.id.errorText));
        // Pressing continue with an empty number shows a field error and stays open.
        assertTrue(renumber.findViewById(R.id.conti).performClick());
        assertTrue(hasText(renumber.findViewById(R.id.til_lotNo), "Please enter another lot no."));
        ((EditText) renumber.findViewById(R.id.et_lotNo)).setText("20");
        assertTrue(renumber.findViewById(R.id.conti).performClick());
        awaitToast("Number 20 lot has created");
        assertTrue(findRequest("POST /api/v2/user/auction/1/lot").body.contains("\"title\":\"Level\""));

        await(() -> "Lot 4".equals(text(dialog, R.id.lotNo)));
        assertTrue(dialog.findViewById(R.id.btn_upload).performClick());
        // The neutral choice skips lot 4 after a confirmation, so no later request sends it again.
        awaitChoice().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("All lots are uploaded");
        assertEquals(1, server.requests().stream().filter(r -> r.body.contains("\"title\":\"Clamp\"")).count());
        assertFalse(dialog.isShowing());
        assertEquals(0, storedLots().size());
    }

    @Test
    public void aLotWhosePhotosStoppedHalfwaySendsOnlyThePhotosLeft() {
        HomeActivity home = signInToHome();
        // what a tab leaves when lot 1 of auction 1 reached the server but its last photo did not
        LotDB kept = storedLot(1, "1", "1001");
        kept.setLot_images(AppClass.convertImageArrayToGsonString(Collections.singletonList(
                new AllImages(Uri.fromFile(photo("side.png")).toString(), "uri", "2"))));
        LotDAO dao = new LotDAO(context());
        dao.insert(kept);
        // Giving the row server id 1 marks the lot as already created, so only its photo is left
        // to send.
        dao.updateLotId("1", "1", "1");
        dao.close();
        home.finish();

        UploadLotsDetailsDialog dialog = sync("1");
        assertEquals(1, photos(dialog));
        assertTrue(dialog.findViewById(R.id.btn_upload).performClick());
        // The photo keeps its stored number 2.
        assertEquals("2", part(awaitRequest("POST /api/v2/lot/1/image").body, "image_number"));
        awaitToast("All lots are uploaded");
        // No lot is created, because it already exists on the server.
        assertEquals(null, findRequest("POST /api/v2/user/auction/1/lot"));
        assertEquals(0, storedLots().size());
    }

    /** The "Lot already exist" question the upload asks. */
    private AlertDialog awaitChoice() {
        // Waits until the latest dialog is a showing AlertDialog whose window contains the "Lot
        // already exist" question.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Lot already exist"));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
