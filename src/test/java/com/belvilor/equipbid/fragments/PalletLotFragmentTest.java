/*
 * Drives the whole pallet lot flow through the screens, from sign-in and a new auction with pallet
 * mode switched on to the upload of one lot, and then checks what the test backend stored. Items
 * are added and edited in their own activities, and each result is handed back with deliver before
 * the lot form's totals are read. The UPC lookup address is switched through a system property,
 * once to a failing path and once to the lookup path. The final assertions wait on recorded
 * requests and on the lot as the backend serves it, because the uploads finish after Done returns.
 */
package com.belvilor.equipbid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.AddLotsActivity;
import com.belvilor.equipbid.activities.AddPalletLotItemActivity;
import com.belvilor.equipbid.activities.CreateAuctionActivity;
import com.belvilor.equipbid.activities.EditPalletLotItemActivity;
import com.belvilor.equipbid.activities.HomeActivity;
import com.belvilor.equipbid.utils.AppClass;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import equipbid.backend.BackendServer;

public class PalletLotFragmentTest extends AppTestBase {

    /** Home, a new auction with pallet mode on, then the pallet lot tab: items, totals, upload. */
    @Test
    public void createAPalletLot() {
        HomeActivity home = signIn("staff@equipbid.test", "Staff#2024", "Belvilor Auctions");
        click(home, R.id.createAuction);
        CreateAuctionActivity create = next(home, CreateAuctionActivity.class);
        fillAuction(create, "5150", "Pallet Sale", "20");
        await(create::isFinishing);
        AddLotsActivity add = next(create, AddLotsActivity.class);
        // The lots screen is used only after both lookups it loads on start have reached the
        // backend, so the pallet switch and the tabs have their data.
        await(() -> findRequest("GET /api/v1/tags") != null && findRequest("GET /api/v2/categories") != null);
        SwitchCompat pallet = add.findViewById(R.id.btn_palletLot);
        assertEquals(View.VISIBLE, pallet.getVisibility());
        pallet.setChecked(true);
        click(add, R.id.btn_done);
        // The pallet lot form is the second fragment in the shared list, and its view exists only
        // after Done on the auction screen has built it.
        await(() -> AppClass.AddLotsFragments.size() == 2 && AppClass.AddLotsFragments.get(1).getView() != null);
        PalletLotFragment lot = (PalletLotFragment) AppClass.AddLotsFragments.get(1);
        View form = lot.requireView();

        // An empty form and a lot without items are refused.
        click(form, R.id.btn_done);
        assertEquals("Title is required field", String.valueOf(((TextInputLayout) form.findViewById(R.id.til_title)).getError()));
        ((TextView) form.findViewById(R.id.et_title)).setText("Kitchen");
        ((TextView) form.findViewById(R.id.et_description)).setText("Mixed kitchen returns");
        click(form, R.id.btn_done);
        assertEquals("Please add atleast one item", ShadowToast.getTextOfLatestToast());

        // Two items through the item form; the second is then edited and the first deleted.
        addItem(add, form, "Drill", "Cordless drill", "90", "2", null);
        addItem(add, form, "Pan", "Frying pan", "20", "1", photo("pan.png"));
        // Drill 90 × 2 gives 180 and Pan 20 × 1 gives 20, so the quantity is 3 and the total is
        // $200.00.
        assertEquals("3", text(form, R.id.total_item_qty));
        assertEquals("$200.00", text(form, R.id.total_price));

        // The Edit button is pressed inside the recycler row that shows "Pan", not at a fixed
        // position.
        click(row(form.findViewById(R.id.lotItemRecyclerview), "Pan"), R.id.itemEdit);
        Activity edit = next(add, EditPalletLotItemActivity.class);
        assertEquals("Frying pan", text(edit, R.id.etDes));
        type(edit, R.id.etMSRP, "25");
        type(edit, R.id.etQty, "4");
        click(edit, R.id.btn_done);
        deliver(add, edit);
        click(row(form.findViewById(R.id.lotItemRecyclerview), "Drill"), R.id.itemDelete);
        // After the edit only Pan remains, at 25 × 4, which gives one row, a quantity of 4 and
        // $100.00.
        assertEquals("Items (1)", text(form, R.id.total_item_count));
        assertEquals("4", text(form, R.id.total_item_qty));
        assertEquals("$100.00", text(form, R.id.total_price));

        // Code lookups keep the item's picture: an ODC record while the UPC service fails, then an SKN record.
        System.setProperty("equipbid.upc_url", server.baseUrl() + "down");
        // While the UPC address points at a failing path, the ODC lookup ends in the error toast.
        enterCode(form, 1, R.id.etodc, "ODC100246");
        awaitToast("Oops! Something unexpected happen");
        System.setProperty("equipbid.upc_url", server.baseUrl() + "prod/v1/lookup");
        enterCode(form, 3, R.id.etskn, "7781235");
        // The SKN record fills the description. The title is set back to "Kitchen" just after this
        // so that the composed lot title asserted below contains it.
        await(() -> "Double-wall vacuum insulated bottle, keeps drinks cold 24 hours.".equals(text(form, R.id.et_description)));
        ((TextView) form.findViewById(R.id.et_title)).setText("Kitchen");

        // A lot image from the picker, then Done uploads the lot, its images, the item and the item's image.
        pickFromGallery(add, form, photo("pallet.png"));
        click(form, R.id.btn_done);
        BackendServer.Recorded post = awaitRequest("POST /api/v4/user/auction/");
        assertTrue(post.toString(), post.toString().endsWith("/pallet-lot"));
        // The lot title is composed as quantity, title and retail total, so 4 items, "Kitchen" and
        // $100.00 give "4 items - Kitchen - $100.00 retail".
        assertTrue(post.body, post.body.contains("\"title\":\"4 items - Kitchen - $100.00 retail\"") && post.body.contains("\"lot_no\":20"));
        // A path such as "/api/v4/pallet-lot/57" splits into "", "api", "v4", "pallet-lot", "57",
        // so index 4 is the new lot's id.
        String lotId = awaitRequest("POST /api/v4/pallet-lot/").path.split("/")[4];
        awaitRequest("POST /api/v4/user/pallet-lot/" + lotId + "/item");
        // The item's picture is uploaded after the item itself, so the test polls the stored lot
        // until pan.png appears before parsing it.
        await(() -> api("GET", "api/v4/pallet-lot/" + lotId).contains("pan.png"));
        JsonObject stored = new JsonParser().parse(api("GET", "api/v4/pallet-lot/" + lotId)).getAsJsonObject();
        assertEquals(2, stored.getAsJsonArray("images").size());
        assertEquals(1, stored.getAsJsonArray("lot_items").size());
        JsonObject item = stored.getAsJsonArray("lot_items").get(0).getAsJsonObject();
        assertEquals("Pan", item.get("title").getAsString());
        assertEquals(4, item.get("quantity").getAsInt());
        // The stored price is the 25 typed on the edit screen, and the stored quantity is 4.
        assertEquals("25", item.get("price").getAsString());
        assertEquals(1, item.getAsJsonArray("images").size());
        await(() -> "Lot Uploaded Successfully".equals(text(form, R.id.txt_uploading)));
    }

    /**
     * Opens the add-item screen from the lot form, fills its four fields, optionally picks a
     * picture, and then delivers the finished item screen back to the lots activity, after which
     * the form's totals include the item.
     */
    private void addItem(AddLotsActivity add, View form, String title, String des, String price, String qty, File image) {
        click(form, R.id.btnAddItem);
        AddPalletLotItemActivity item = next(add, AddPalletLotItemActivity.class);
        type(item, R.id.etTitle, title);
        type(item, R.id.etDes, des);
        type(item, R.id.etMSRP, price);
        type(item, R.id.etQty, qty);
        if (image != null) {
            pickFromGallery(item, item.getWindow().getDecorView(), image);
        }
        click(item, R.id.btn_done);
        deliver(add, item);
    }
}
