package com.belvilor.equipbid;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvilor.equipbid.activities.EditPalletLotActivity;
import com.belvilor.equipbid.activities.HomeActivity;
import com.belvilor.equipbid.activities.LotsListingActivity;

/** Shared steps of the pallet-lot and scanning tests: reach the pallet lot and its scan screens as a user would. */
public abstract class PalletTestBase extends AppTestBase {

    /** Signs staff@ in, then from the home screen: the lot list, then the pallet lot 5 of the seed in its editor. */
    protected EditPalletLotActivity openPalletLot() {
        HomeActivity home = signIn("staff@equipbid.test", "Staff#2024", "Belvilor Auctions");
        click(home, R.id.existingLot);
        Activity lots = next(home, LotsListingActivity.class);
        assertTrue(row(lots.findViewById(R.id.recyclerview), "Pallet of Kitchen Returns").performClick());
        return next(lots, EditPalletLotActivity.class);
    }

    /** Once the lot's items are shown: multiple scan, the two list entries picked, the scan screen it opens. */
    protected <T extends Activity> T scanMultiple(EditPalletLotActivity edit, int how, int type, Class<T> screen) {
        row(edit.findViewById(R.id.lotItemRecyclerview), "Assorted Kitchen Utensil Set");
        click(edit, R.id.btnScanMultiple);
        choose(how);
        choose(type);
        return next(edit, screen);
    }
}
