/*
 * Tests the options tab of AddLotsActivity, the first lot tab it opens, and the user stats bar.
 * createAuction reaches the screen by creating an auction from home. offlineAuction and openLotsOf
 * reach it offline or for an existing auction. Online, the options are posted and the category,
 * tag and detail lists are cached. Offline, the cached lists and device-stored options are used
 * instead. The fields checked on the options tab decide which fields the lot tab shows. cached
 * counts the rows in a cache table and closes the helper it reads.
 */
package com.belvilor.equipbid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;


import com.belvilor.equipbid.LotsTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.AddLotsActivity;
import com.belvilor.equipbid.activities.CreateAuctionActivity;
import com.belvilor.equipbid.activities.HomeActivity;
import com.belvilor.equipbid.activities.LotsListingActivity;
import com.belvilor.equipbid.database.AdditionalDetailsDAO;
import com.belvilor.equipbid.database.AuctionOptionsDAO;
import com.belvilor.equipbid.database.CategoriesDAO;
import com.belvilor.equipbid.database.TagsDAO;
import com.belvilor.equipbid.models.AuctionOptions;
import com.belvilor.equipbid.models.Category;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The auction's field options, the first lot tab and the user stats bar of AddLotsActivity. */
public class OptionsFragmentTest extends LotsTestBase {

    /** Home -> create auction -> the add-lots screen that the auction form opens. */
    private AddLotsActivity createAuction(HomeActivity home, String number) {
        click(home, R.id.createAuction);
        Activity create = next(home, CreateAuctionActivity.class);
        fillAuction(create, number, "Summer Sale", "1");
        // Waits until the form has started its next activity; peeking leaves the intent in the
        // queue so that next can take it.
        await(() -> shadowOf(create).peekNextStartedActivity() != null);
        return next(create, AddLotsActivity.class);
    }

    @Test
    public void optionsAreSavedForTheNewAuctionAndTheFirstLotTabAsksForThem() {
        AddLotsActivity add = createAuction(signInToHome(), "5001");
        View options = page(add, 0);
        // tags, categories and additional details come from the server and are kept for offline use
        await(() -> cached(new CategoriesDAO(context())) == 5 && cached(new AdditionalDetailsDAO(context())) == 4
                && cached(new TagsDAO(context())) == 4);
        // The company-id header of the category request must be "1".
        assertEquals("1", findRequest("GET /api/v2/categories").header("company-id"));
        // the company has the "Pallet Lot" permission
        assertEquals(View.VISIBLE, options.findViewById(R.id.palletContainer).getVisibility());

        ((CheckBox) options.findViewById(R.id.brand)).setChecked(true);
        ((CheckBox) options.findViewById(R.id.location)).setChecked(true);
        ((CheckBox) options.findViewById(R.id.additionalDetails)).setChecked(true);
        assertTrue(options.findViewById(R.id.btn_done).performClick());

        String sent = awaitRequest("POST /api/v2/auction/option").body;
        // The options go as form fields with 1 for each checked box and 0 for each unchecked one;
        // pallet_lot_mode is 0 because its box, though shown, was left unchecked.
        assertTrue(sent, sent.contains("upc=0&brand=1&model=0&item_color=0&item_dimension=0&condition=0&location=1"
                + "&additional_detail=1&picture_only=0&pallet_lot_mode=0"));
        await(() -> add.adapter.getCount() == 2 && add.viewPager.getCurrentItem() == 1 && page(add, 1) != null);
        assertTrue(add.adapter.getItem(1) instanceof AddLotFragment);
        // Once the options are posted, the options tab is locked and the first lot tab opens.
        assertEquals(View.VISIBLE, options.findViewById(R.id.disableLayout).getVisibility());
        // The lot tab's title is 1, the "1" given to the auction form.
        assertEquals("1", tabTitle(add, 1).getText().toString());

        View lot = page(add, 1);
        for (int shown : new int[]{R.id.til_brand, R.id.til_location, R.id.additonalDetailsLayout}) {
            assertEquals(View.VISIBLE, lot.findViewById(shown).getVisibility());
        }
        for (int hidden : new int[]{R.id.til_upc, R.id.til_model, R.id.til_color, R.id.til_dimension}) {
            // The lot tab shows only the fields checked on the options tab.
            assertEquals(View.GONE, lot.findViewById(hidden).getVisibility());
        }
        // "Select Category" and the company's five categories
        assertEquals(6, ((Spinner) lot.findViewById(R.id.sp_category)).getAdapter().getCount());
    }

    @Test
    public void statsBarShowsTheUsersNumbersAndItsTimerRunsOut() {
        AddLotsActivity add = createAuction(signInToHome(), "5003");
        await(() -> add.findViewById(R.id.stats_container).getVisibility() == View.VISIBLE);
        assertEquals("1", findRequest("GET /api/v2/user-stats").header("company-id"));
        // staff@ added two of the seed's lots today
        assertEquals("2", text(add.findViewById(R.id.stats_container), R.id.per_day_goal));
        assertEquals("1", text(add.findViewById(R.id.stats_container), R.id.rank));

        // 3 minutes a lot: the bar moves 1% every 1.8 s
        ProgressBar bar = add.findViewById(R.id.progress_bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // After 90 s at 1.8 s a step the bar has moved about 50 steps, and the lower bound allows
        // for the timer starting after the screen opened.
        assertTrue(String.valueOf(bar.getProgress()), bar.getProgress() >= 45 && bar.getProgress() <= 50);
        // 90 s plus 95 s is 185 s, past the 180 s allowed for a lot, so the warning toast shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(95));
        assertEquals("You are taking too long to create a Lot", ShadowToast.getTextOfLatestToast());
        // past the time the bar blinks between its two colours
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        boolean white = add.findViewById(R.id.progress_bar_white).getVisibility() == View.VISIBLE;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second later the white bar's visibility has flipped.
        assertEquals(!white, add.findViewById(R.id.progress_bar_white).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aServerThatDoesNotAnswerLeavesTheOptionsEditable() {
        AddLotsActivity add = createAuction(signInToHome(), "5004");
        View options = page(add, 0);
        await(() -> cached(new CategoriesDAO(context())) == 5);
        // The lists are cached first, so only the options post fails.
        server.stop();
        assertTrue(options.findViewById(R.id.btn_done).performClick());
        awaitToast("Server not responding");
        assertEquals(1, add.adapter.getCount());
        // The failed post adds no lot tab and leaves the options unlocked, so they can be sent
        // again.
        assertEquals(View.GONE, options.findViewById(R.id.disableLayout).getVisibility());
    }

    @Test
    public void offlineTheCachedListsAreUsedAndTheOptionsAreStoredForTheLaterUpload() {
        // what an earlier online visit left in the cache
        Category barnTools = new Category();
        barnTools.setId("9");
        barnTools.setName("Barn Tools");
        CategoriesDAO categories = new CategoriesDAO(context());
        categories.insertAll(Collections.singletonList(barnTools));
        categories.close();
        // The last argument is the first lot number, so the lot tab is titled 7.
        AddLotsActivity add = offlineAuction(signInToHome(), "5002", "Barn Finds", "7");

        View options = page(add, 0);
        ((CheckBox) options.findViewById(R.id.upc)).setChecked(true);
        assertTrue(options.findViewById(R.id.btn_done).performClick());
        await(() -> add.adapter.getCount() == 2 && page(add, 1) != null);

        AuctionOptionsDAO optionsDAO = new AuctionOptionsDAO(context());
        List<AuctionOptions> stored = optionsDAO.getAllRecords();
        optionsDAO.close();
        assertEquals(1, stored.size());
        assertEquals("5002", stored.get(0).getAuction_no());
        assertEquals("1", stored.get(0).getUpc());
        assertEquals("0", stored.get(0).getBrand());
        // Offline, nothing is sent: neither the options nor a request for the lists.
        assertEquals(null, findRequest("POST /api/v2/auction/option"));
        assertEquals(null, findRequest("GET /api/v1/tags"));

        View lot = page(add, 1);
        assertEquals(View.VISIBLE, lot.findViewById(R.id.til_upc).getVisibility());
        Spinner spinner = lot.findViewById(R.id.sp_category);
        // The prompt plus the one cached category.
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("Barn Tools", spinner.getAdapter().getItem(1));
        assertEquals("7", tabTitle(add, 1).getText().toString());
    }

    @Test
    public void offlineAnExistingAuctionTakesTheOptionsStoredForItOnTheDevice() {
        LotsListingActivity lots = openLotsOf("Spring Tool Auction");
        // what Done stored on an earlier offline visit to auction 1; then the network is gone
        AuctionOptions saved = new AuctionOptions();
        saved.setAuction_id("1");
        saved.setAuction_no("1001");
        saved.setUpc("0");
        saved.setBrand("1");
        saved.setPicture_only("0");
        AuctionOptionsDAO optionsDAO = new AuctionOptionsDAO(context());
        optionsDAO.insert(saved);
        optionsDAO.close();
        setOnline(false);
        server.stop();

        click(lots, R.id.btn_addLots);
        AddLotsActivity add = next(lots, AddLotsActivity.class);
        // The options are read from the device row for auction 1, so the lot tab opens with the
        // server stopped.
        await(() -> add.adapter.getCount() == 2 && page(add, 1) != null);
        assertEquals(View.VISIBLE, page(add, 1).findViewById(R.id.til_brand).getVisibility());
        // brand is "1" and upc is "0" in the stored row, so the lot tab shows brand and hides UPC.
        assertEquals(View.GONE, page(add, 1).findViewById(R.id.til_upc).getVisibility());
    }

    /** How many rows a cache table holds. */
    private static int cached(SQLiteOpenHelper dao) {
        // Any helper that is neither TagsDAO nor CategoriesDAO is cast to AdditionalDetailsDAO, so
        // another type would throw ClassCastException.
        int rows = dao instanceof TagsDAO ? ((TagsDAO) dao).getAllRecords().size()
                : dao instanceof CategoriesDAO ? ((CategoriesDAO) dao).getAllRecords().size()
                : ((AdditionalDetailsDAO) dao).getAllRecords().size();
        // Each call receives a freshly built helper, so it is closed here once its rows are
        // counted.
        dao.close();
        return rows;
    }
}
