/*
 * Tests deletion from the auction listing's row menu. The confirmation names the auction number. A
 * confirmed delete sends the request with the company header and removes only that row, while a
 * cancel or a server refusal leaves the row in place. openListing stores the list, and delete
 * reads it, so each test opens the listing first.
 */
package com.belvilor.equipbid.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.AuctionsListingActivity;
import com.belvilor.equipbid.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AuctionsAdapterTest extends AppTestBase {

    /**
     * Set by openListing; delete reads it, so it is null until the listing has been opened.
     */
    private RecyclerView list;

    private AuctionsListingActivity openListing() {
        HomeActivity home = signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions");
        click(home, R.id.existingAuction);
        AuctionsListingActivity listing = next(home, AuctionsListingActivity.class);
        list = listing.findViewById(R.id.recyclerview);
        return listing;
    }

    /** Opens the row's menu, picks Delete and answers the question; returns the question. */
    private String delete(String auction, int answer) {
        chooseFromRowMenu(row(list, auction), R.id.delete_item);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        String question = ((TextView) ask.findViewById(android.R.id.message)).getText().toString();
        ask.getButton(answer).performClick();
        // Idling the main looper runs the button's handler before the question text is returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return question;
    }

    @Test
    public void deletingAnAuctionRemovesItsRow() {
        openListing();
        // The question uses the auction number 1002, while the request path below uses the auction
        // id 2.
        assertEquals("Are you sure you want to delete auction # 1002?", delete("Warehouse Returns", DialogInterface.BUTTON_POSITIVE));
        awaitToast("Auction deleted successfully");
        assertEquals("1", awaitRequest("DELETE /api/v1/user/auction/2").header("company-id"));
        assertNull(findRow(list, "Warehouse Returns"));
        assertTrue(findRow(list, "Spring Tool Auction") != null);
        // The server's own auction list no longer contains it, so the removal happened on the
        // server and not only in the adapter.
        assertTrue(!api("GET", "api/v1/auctions").contains("Warehouse Returns"));
    }

    @Test
    public void aCancelledOrRefusedDeleteKeepsTheRow() {
        openListing();
        delete("Warehouse Returns", DialogInterface.BUTTON_NEGATIVE);
        // Answering with the negative button sends no delete request.
        assertNull(findRequest("DELETE /api/v1/user/auction/2"));

        // Someone else deleted it meanwhile: the server refuses and the row stays.
        api("DELETE", "api/v1/user/auction/2");
        // The row is already gone on the server, so a confirmed delete gets the not-found message
        // as a toast and the row is kept.
        delete("Warehouse Returns", DialogInterface.BUTTON_POSITIVE);
        awaitToast("Auction not found");
        View row = findRow(list, "Warehouse Returns");
        assertTrue(row != null);
    }
}
