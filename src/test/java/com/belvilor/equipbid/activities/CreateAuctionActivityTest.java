/*
 * Covers creating an auction from the home screen of a signed-in admin. fillAuction fills the
 * number, title and first lot number and submits. A success posts the auction with the company-id
 * header, closes the form and starts three screens, while field errors or a duplicate number keep
 * the form open. Offline, the home screen asks whether to continue, and the form then opens the
 * lot form without posting, with a null auction id.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.utils.AppClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import equipbid.backend.BackendServer;

public class CreateAuctionActivityTest extends AppTestBase {

    private CreateAuctionActivity openFromHome() {
        HomeActivity home = signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions");
        click(home, R.id.createAuction);
        return next(home, CreateAuctionActivity.class);
    }

    @Test
    public void createdAuctionOpensItsListsAndTheLotForm() {
        CreateAuctionActivity create = openFromHome();
        fillAuction(create, "5150", "Summer Sale", "7");

        BackendServer.Recorded post = awaitRequest("POST /api/v1/user/auction");
        assertEquals("1", post.header("company-id"));
        // Parts of the body are checked rather than the whole, so the field order is free; the
        // space in the title is percent-encoded.
        assertTrue(post.body, post.body.contains("auction_no=5150") && post.body.contains("name=Summer%20Sale")
                && post.body.contains("start_lot_number=7"));
        await(create::isFinishing);
        // A successful create sets the static AppClass.userDefineFragmentNo to 6.
        assertEquals(6, AppClass.userDefineFragmentNo);

        // Started in the order auctions list, lots list, lot form; the last one comes first here.
        Intent addLots = shadowOf(create).getNextStartedActivity();
        assertEquals(AddLotsActivity.class.getName(), addLots.getComponent().getClassName());
        String id = addLots.getStringExtra("auction_id");
        // The new id is not known in advance, so the test checks that the auction exists on the
        // backend instead of comparing ids.
        assertTrue(id != null && api("GET", "api/v1/auctions").contains("\"name\":\"Summer Sale\""));
        assertEquals("5150", addLots.getStringExtra("auction_no"));
        // The typed first lot number, 7, is sent on as an int extra.
        assertEquals(7, addLots.getIntExtra("lotNo", 0));
        Intent lots = shadowOf(create).getNextStartedActivity();
        assertEquals(LotsListingActivity.class.getName(), lots.getComponent().getClassName());
        assertEquals(id, lots.getStringExtra("auction_id"));
        assertEquals("Summer Sale", lots.getStringExtra("auction_title"));
        assertEquals(AuctionsListingActivity.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fieldErrorsAndTheServersRefusalKeepTheForm() {
        CreateAuctionActivity create = openFromHome();
        fillAuction(create, "", "", "");
        assertEquals("Please enter Auction Number", error(create, R.id.til_auctionNo));
        assertEquals("Please enter Auction Title", error(create, R.id.til_auctionTitle));
        assertEquals("Please enter Lot number", error(create, R.id.til_lotNo));

        fillAuction(create, "1234567890", "Big", "1");
        // A ten-digit number is refused while the other fields are valid, so only the number field
        // shows an error, and nothing is posted.
        assertEquals("Please enter less than 10-digit number", error(create, R.id.til_auctionNo));
        assertNull(error(create, R.id.til_auctionTitle));
        assertNull(error(create, R.id.til_lotNo));
        assertNull(findRequest("POST /api/v1/user/auction"));

        // An auction number the company already has.
        fillAuction(create, "1001", "Again", "1");
        // 1001 is already Spring Tool Auction's number in this company, so the server refuses it.
        awaitToast("auction no already exist");
        // A refusal neither closes the form nor starts any screen.
        assertTrue(!create.isFinishing() && shadowOf(create).getNextStartedActivity() == null);
    }

    @Test
    public void offlineTheLotFormOpensWithoutAnAuction() {
        HomeActivity home = signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions");
        // setOnline(false) makes AppClass.isOnline report offline, which the home screen checks
        // before opening the form.
        setOnline(false);
        assertTrue(!AppClass.isOnline(home));

        click(home, R.id.createAuction);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No internet available. Do you want to continue in offline mode?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The form starts only once the dialog's positive click is handled, so its start is
        // awaited.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        CreateAuctionActivity create = next(home, CreateAuctionActivity.class);
        fillAuction(create, "77", "Barn Finds", "3");

        Intent addLots = shadowOf(create).getNextStartedActivity();
        assertEquals(AddLotsActivity.class.getName(), addLots.getComponent().getClassName());
        // The auction_id key is present with a null value rather than missing, and nothing is
        // posted.
        assertTrue(addLots.getExtras().containsKey("auction_id"));
        assertNull(addLots.getStringExtra("auction_id"));
        assertEquals("Barn Finds", addLots.getStringExtra("auction_title"));
        assertEquals(3, addLots.getIntExtra("lotNo", 0));
        assertNull(findRequest("POST /api/v1/user/auction"));
        // Building the lot form from this intent shows it can start without an auction id; an
        // exception would fail the test.
        Robolectric.buildActivity(AddLotsActivity.class, addLots).setup();
    }
}
