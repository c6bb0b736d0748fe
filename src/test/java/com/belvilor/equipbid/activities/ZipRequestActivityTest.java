/*
 * Follows an auction's zip export from the listing's row menu to its summary screen and then to
 * its parts list. There a part is shared, re-zipped and refreshed after lots are deleted through
 * the API. A second test opens the summary for an auction id the server does not know. part waits
 * until the first part row shows a given end lot number, so a test can wait out a reload that
 * changes it.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ZipRequestActivityTest extends AppTestBase {

    /** The first part row once its end lot number reads as given. */
    private View part(RecyclerView parts, String endLotNo) {
        // The row is looked up again on every poll and stored in a one-element array so the lambda
        // can hand it back.
        View[] found = new View[1];
        await(() -> (found[0] = findRow(parts, "Part 1")) != null && text(found[0], R.id.EndLotNo).equals(endLotNo));
        return found[0];
    }

    @Test
    public void anAuctionsZipPartsAreSharedRezippedAndRefreshed() {
        HomeActivity home = signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions");
        click(home, R.id.existingAuction);
        AuctionsListingActivity listing = next(home, AuctionsListingActivity.class);
        chooseFromRowMenu(row(listing.findViewById(R.id.recyclerview), "Spring Tool Auction"), R.id.zip_item);

        ZipRequestActivity zip = next(listing, ZipRequestActivity.class);
        awaitRequest("GET /api/v3/export-media/1");
        await(() -> text(zip, R.id.auction_no).equals("1001"));
        assertEquals("Spring Tool Auction", text(zip, R.id.auction_name));
        assertEquals("Belvilor Auctions", text(zip, R.id.company_name));
        assertEquals("Zip is Completed", text(zip, R.id.status));

        click(zip, R.id.viewZipParts);
        MultiPartItemActivity partsScreen = next(zip, MultiPartItemActivity.class);
        RecyclerView parts = partsScreen.findViewById(R.id.rvZipMultiPart);
        // The part covers the auction's lots 1 through 4, with three images among them.
        View part = part(parts, "4");
        assertEquals("1", text(part, R.id.startLotNo));
        assertEquals("3", text(part, R.id.imageCount));
        assertEquals("Zip is Completed", text(part, R.id.status));
        assertEquals(View.VISIBLE, part.findViewById(R.id.rezip).getVisibility());

        part.findViewById(R.id.share).performClick();
        // Sharing starts a chooser; the wrapped intent's text is the part's zip URL under the
        // server's storage path.
        Intent chooser = shadowOf(partsScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String url = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(url, url.startsWith(server.baseUrl() + "storage/zips/auction-1001-part-1") && url.endsWith(".zip"));

        // A lot with an image goes; the re-zipped part is what the list shows now.
        api("DELETE", "api/v1/user/lot/2");
        // After lot 2 is deleted, re-zipping drops the part's image count from 3 to 2; the row is
        // looked up again because the list is redrawn.
        part.findViewById(R.id.rezip).performClick();
        awaitRequest("GET /api/v3/rezip/");
        await(() -> text(findRow(parts, "Part 1"), R.id.imageCount).equals("2"));

        // The last lot goes; refresh asks for the auction's export again and shows its new part.
        api("DELETE", "api/v1/user/lot/4");
        // With lot 4 gone the part now ends at lot 3, and the refresh counts as a second export
        // request for auction 1.
        shadowOf(partsScreen).clickMenuItem(R.id.refresh_api);
        part = part(parts, "3");
        assertEquals("Spring Tool Auction", text(part, R.id.auction_name));
        assertEquals(2, count("GET /api/v3/export-media/1"));
    }

    @Test
    public void anUnknownAuctionShowsTheServersMessageAndNoParts() {
        signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions");
        // Built directly with an auctionID extra of 99, bypassing the listing, so the server
        // answers with its not-found message.
        ZipRequestActivity zip = Robolectric.buildActivity(ZipRequestActivity.class,
                new Intent(context(), ZipRequestActivity.class).putExtra("auctionID", "99")).setup().get();
        awaitToast("Auction not found");
        // The summary stays empty, and the parts button starts nothing while there is no data.
        assertEquals("", text(zip, R.id.auction_no));
        click(zip, R.id.viewZipParts);
        assertNull(shadowOf(zip).getNextStartedActivity());
    }
}
