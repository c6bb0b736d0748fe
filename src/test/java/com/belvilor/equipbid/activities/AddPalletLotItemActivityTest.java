package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.PalletTestBase;
import com.belvilor.equipbid.R;

import org.junit.Test;

public class AddPalletLotItemActivityTest extends PalletTestBase {

    private AddPalletLotItemActivity openItemForm() {
        EditPalletLotActivity edit = openPalletLot();
        click(edit, R.id.btnAddItem);
        return next(edit, AddPalletLotItemActivity.class);
    }

    /** Picks the code type in the "enter a code" list and types the code into its dialog. */
    private void enterCode(Activity form, int type, int field, String code) {
        enterCode(form.getWindow().getDecorView(), type, field, code);
    }

    private void awaitText(Activity form, int id, String text) {
        await(() -> text.equals(text(form, id)));
    }

    @Test
    public void typedCodesFillTheItemForm() {
        AddPalletLotItemActivity form = openItemForm();
        View screen = form.getWindow().getDecorView();
        RecyclerView images = form.findViewById(R.id.imagesRecyclerview);

        enterCode(form, 0, R.id.etupc, "012345678900");
        awaitToast("Not a valid UPC code.");
        assertEquals("", text(screen, R.id.etTitle));

        // UPC: title, the highest offer as price, one of its images.
        enterCode(form, 0, R.id.etupc, "012345678905");
        awaitText(form, R.id.etTitle, "VoltMaster 20V Cordless Drill Driver");
        assertEquals("129.99", text(screen, R.id.etMSRP));
        assertEquals(1, images.getAdapter().getItemCount());

        // LPN with an ASIN: the product's title from Keepa, the LPN's customer cost as price.
        enterCode(form, 0, R.id.etupc, "LPNRR0000002");
        awaitText(form, R.id.etTitle, "HydroPeak Stainless Steel Water Bottle 32oz");
        assertEquals("24.99", text(screen, R.id.etMSRP));
        assertTrue(findRequest("GET /product").query.contains("asin=B07HYDRO32"));

        // ODC with a UPC: the ODC text with its retail price, the ODC MSRP.
        enterCode(form, 1, R.id.etodc, "ODC100247");
        awaitText(form, R.id.etTitle, "SoundArc Bluetooth Over-Ear Headphones- Retail:$59.99");
        assertEquals("99.00", text(screen, R.id.etMSRP));

        // ASIN: Keepa's title; the price is left to the user.
        enterCode(form, 2, R.id.etasin, "B01CHEFPAN");
        awaitText(form, R.id.etTitle, "ChefLine Non-Stick Frying Pan 10 in");
        assertEquals("", text(screen, R.id.etMSRP));

        // SKN: title, description and its picture.
        enterCode(form, 3, R.id.etskn, "7781234");
        awaitText(form, R.id.etTitle, "VoltMaster 20V Cordless Drill Driver");
        assertTrue(text(screen, R.id.etDes).startsWith("20V cordless drill driver"));
        assertEquals(1, images.getAdapter().getItemCount());
        assertEquals("1", text(screen, R.id.etQty));

        // The SKN record brings no price, and the form is not taken without one.
        click(form, R.id.btn_done);
        assertEquals("Price is required field", String.valueOf(((EditText) form.findViewById(R.id.etMSRP)).getError()));
        type(form, R.id.etMSRP, "0.4");
        click(form, R.id.btn_done);
        assertEquals("Enter a valid Price", String.valueOf(((EditText) form.findViewById(R.id.etMSRP)).getError()));
        assertFalse(form.isFinishing());
    }
}
