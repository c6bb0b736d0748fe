package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.PalletTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.scan.PalletLotMultipleScanFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BarCodeScannerActivityTest extends PalletTestBase {

    /** Taps scan on the form, picks the code type, and returns the camera screen it opens. */
    private <T extends Activity> T openScanner(Activity form, int type, Class<T> scanner) {
        click(form, R.id.btn_scan);
        choose(type);
        return next(form, scanner);
    }

    /** What the camera does with a decoded code. */
    private static void decode(BarCodeScannerActivity scanner, String code, BarcodeFormat format) {
        scanner.handleResult(new Result(code, null, null, format));
    }

    @Test
    public void scannedCodesReachTheFormThatAsked() {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        EditPalletLotActivity edit = openPalletLot();
        click(edit, R.id.btnAddItem);
        AddPalletLotItemActivity form = next(edit, AddPalletLotItemActivity.class);
        View screen = form.getWindow().getDecorView();

        // A UPC with a wrong check digit keeps the camera open; a good one is looked up and its
        // data goes back to the form.
        BarCodeScannerActivity scanner = openScanner(form, 0, BarCodeScannerActivity.class);
        decode(scanner, "012345678900", BarcodeFormat.UPC_A);
        awaitToast("Not a valid UPC code.");
        assertFalse(scanner.isFinishing());
        decode(scanner, "036000291452", BarcodeFormat.UPC_A);
        await(scanner::isFinishing);
        deliver(form, scanner);
        assertEquals("HydroPeak Stainless Steel Water Bottle 32oz", text(screen, R.id.etTitle));
        assertEquals("34.99", text(screen, R.id.etMSRP));

        // An LPN goes back as a code, and the form looks it up.
        scanner = openScanner(form, 0, BarCodeScannerActivity.class);
        decode(scanner, "LPNRX0000004", BarcodeFormat.CODE_128);
        deliver(form, scanner);
        await(() -> "Assorted Kitchen Utensil Set".equals(text(screen, R.id.etTitle)));

        // An ODC code is read by the other camera screen and goes back as a code to look up.
        OdcScannerActivity odc = openScanner(form, 1, OdcScannerActivity.class);
        decode(odc, "ODC100248", BarcodeFormat.CODE_128);
        deliver(form, odc);
        await(() -> text(screen, R.id.etTitle).startsWith("ChefLine Non-Stick Frying Pan 10 in"));
        assertEquals("29.99", text(screen, R.id.etMSRP));
    }

    @Test
    public void multipleScanNeedsAPriceForEveryItem() {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        EditPalletLotActivity edit = openPalletLot();
        View form = edit.getWindow().getDecorView();
        OdcScannerActivity scanner = scanMultiple(edit, 0, 3, OdcScannerActivity.class);
        View screen = scanner.getWindow().getDecorView();

        // An SKN record has no price; scanning it twice counts two of it.
        decode(scanner, "7781234", BarcodeFormat.CODE_128);
        await(() -> "1".equals(text(screen, R.id.tvCount)));
        decode(scanner, "7781234", BarcodeFormat.CODE_128);
        await(() -> "2".equals(text(screen, R.id.tvCount)));
        assertEquals(1, count("POST /api/v1/skndata"));

        // Done is refused until the item has a price.
        click(scanner, R.id.tvDone);
        shadowOf(Looper.getMainLooper()).idle();
        PalletLotMultipleScanFragment sheet = (PalletLotMultipleScanFragment) scanner.getSupportFragmentManager()
                .findFragmentByTag("PalletLotMultipleScanFragment");
        click(sheet.requireView(), R.id.btnDone);
        assertEquals("Please enter a price for every item", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        RecyclerView list = sheet.requireView().findViewById(R.id.recyclerview);
        click(row(list, "VoltMaster"), R.id.itemEdit);
        EditPalletLotItemActivity item = next(scanner, EditPalletLotItemActivity.class);
        type(item, R.id.etMSRP, "15");
        click(item, R.id.btn_done);
        deliver(scanner, item);
        click(sheet.requireView(), R.id.btnDone);
        assertTrue(scanner.isFinishing());

        // The list goes back to the pallet lot as new items.
        deliver(edit, scanner);
        assertEquals("Items (7)", text(form, R.id.total_item_count));
        assertEquals("$126.97", text(form, R.id.total_price));
    }
}
