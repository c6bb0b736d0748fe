package com.belvilor.equipbid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.belvilor.equipbid.activities.AddLotsActivity;
import com.belvilor.equipbid.activities.AuctionsListingActivity;
import com.belvilor.equipbid.activities.CreateAuctionActivity;
import com.belvilor.equipbid.activities.HomeActivity;
import com.belvilor.equipbid.activities.LotsListingActivity;
import com.belvilor.equipbid.models.LotDB;

import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared steps of the lot tests: reach the lot forms as a user would, read what was stored or sent. */
public abstract class LotsTestBase extends AppTestBase {

    /** Signs staff@ in from the launcher and picks company 1; returns the home screen. */
    protected HomeActivity signInToHome() {
        return signIn("staff@equipbid.test", "Staff#2024", "Belvilor Auctions");
    }

    /** Signs staff@ in; Home -> existing lots: the company's lot list. */
    protected LotsListingActivity openLots() {
        HomeActivity home = signInToHome();
        click(home, R.id.existingLot);
        return next(home, LotsListingActivity.class);
    }

    /** Signs staff@ in; Home -> existing auctions -> the auction's lots, once they are asked for. */
    protected LotsListingActivity openLotsOf(String auction) {
        HomeActivity home = signInToHome();
        click(home, R.id.existingAuction);
        Activity auctions = next(home, AuctionsListingActivity.class);
        assertTrue(row(auctions.findViewById(R.id.recyclerview), auction).performClick());
        LotsListingActivity lots = next(auctions, LotsListingActivity.class);
        await(() -> findRequest("GET /api/v1/auction/") != null);
        return lots;
    }

    /** Home -> existing auctions -> the auction's lots -> add: returns the screen once its first lot tab is open. */
    protected AddLotsActivity addLotsTo(String auction) {
        LotsListingActivity lots = openLotsOf(auction);
        click(lots, R.id.btn_addLots);
        AddLotsActivity add = next(lots, AddLotsActivity.class);
        await(() -> add.adapter.getCount() == 2 && page(add, 1) != null);
        return add;
    }

    /** With no network: Home -> create auction -> "continue in offline mode" -> the auction form -> add lots. */
    protected AddLotsActivity offlineAuction(HomeActivity home, String number, String title, String firstLot) {
        setOnline(false);
        click(home, R.id.createAuction);
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hasText(offline.getWindow().getDecorView(), "No internet available. Do you want to continue in offline mode?"));
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity create = next(home, CreateAuctionActivity.class);
        fillAuction(create, number, title, firstLot);
        return next(create, AddLotsActivity.class);
    }

    /** The add-lots screen's tab at this index (0 is the options). */
    protected static View page(AddLotsActivity add, int index) {
        return add.adapter.getItem(index).getView();
    }

    /** The lot number in the tab's title. */
    protected static EditText tabTitle(AddLotsActivity add, int index) {
        return add.tabLayout.getTabAt(index).getCustomView().findViewById(R.id.tabTitle);
    }

    /** A lot as a tab keeps it on the device. */
    protected static LotDB storedLot(int lotNo, String auctionId, String auctionNo) {
        LotDB lot = new LotDB();
        lot.setLot_no(lotNo);
        lot.setAuction_id(auctionId);
        lot.setAuction_no(auctionNo);
        lot.setAuction_title("Barn Finds");
        lot.setCompany_id("1");
        lot.setTitle("Milk Can");
        lot.setDescription("Steel, dented");
        lot.setStart_price(12.5f);
        lot.setTax(1);
        lot.setQuantity(2);
        lot.setSellerId("S-9");
        lot.setStatus(1);
        lot.setCategory(4);
        lot.setCount(0);
        lot.setPicture_only(0);
        lot.setUpc("");
        lot.setLocation("Barn");
        lot.setModel("");
        lot.setBrand("Dairy Co");
        lot.setColor("");
        lot.setDimension("");
        lot.setAdditonal_details("1__,__4");
        lot.setLot_images("[{\"image\":\"file:///can.png\",\"type\":\"uri\",\"imageNumber\":\"0\"}]");
        return lot;
    }

    /** Each of these pieces is in the request body. */
    protected static void assertContainsAll(String body, String... pieces) {
        for (String piece : pieces) {
            assertTrue(body, body.contains(piece));
        }
    }

    /** The value of a text part of a multipart request body. */
    protected static String part(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)").matcher(body);
        assertTrue(name + " not in " + body, m.find());
        return m.group(1);
    }
}
