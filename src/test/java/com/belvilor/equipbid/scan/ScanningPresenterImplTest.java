/*
 * Tests the scanning presenter on its own, with a ScanningModel that answers each lookup at once
 * from canned Retrofit responses and a recording ScanningView in place of the screen. Replies are
 * keyed by lookup kind and code. A code with no canned reply gets a 400 response, which is
 * delivered through onSuccess like any other response, so the presenter's own status handling is
 * what is exercised. The tests cover quantity counting for repeated codes, totals, validation
 * before Done, LPN pricing with and without Keepa data, lookup errors, single-scan mode and the
 * back button.
 */
package com.belvilor.equipbid.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.Keepa;
import com.belvilor.equipbid.models.LotItemsItem;
import com.belvilor.equipbid.models.LpnResponse;
import com.belvilor.equipbid.models.OdcResponse;
import com.belvilor.equipbid.models.SknResponse;
import com.belvilor.equipbid.models.UPCResponse;
import com.belvilor.equipbid.models.UPCdata;
import com.belvilor.equipbid.retrofit.Result;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** The presenter's rules, with the lookups answered by canned replies and the screen recorded. */
public class ScanningPresenterImplTest extends AppTestBase {

    /**
     * The highest offer, 12, becomes the price "12.0". Of the three images, the drill ends up with
     * only b.png, skipping the first one, a.webp.
     */
    private static final String UPC_DRILL = "{\"code\":\"OK\",\"total\":1,\"items\":[{\"title\":\"Drill\","
            + "\"images\":[\"http://i/a.webp\",\"http://i/b.png\",\"http://i/c.png\"],"
            + "\"offers\":[{\"price\":\"10.5\"},{\"price\":\"12\"},{\"price\":\"9.99\"}]}]}";

    /** Replies by "kind:code"; a missing one is a 400. */
    private final Map<String, Response<?>> replies = new HashMap<>();
    /**
     * One recorder is shared by every presenter built in a test, so a value set by one presenter
     * stays visible while another runs.
     */
    private final View view = new View();

    /**
     * Wraps the parsed JSON in a successful Response, as Retrofit would hand it to a callback.
     */
    private void reply(String key, String json, Class<?> type) {
        replies.put(key, Response.success(new Gson().fromJson(json, type)));
    }

    @SuppressWarnings("unchecked")
    private <T> void answer(String key, Result<T> result) {
        // Both a canned reply and the fallback 400 reach the presenter through onSuccess, so
        // errors here test how the presenter reads the response, not the failure callback.
        Response<?> r = replies.get(key);
        result.onSuccess(r != null ? (Response<T>) r
                : Response.error(400, ResponseBody.create(MediaType.parse("application/json"), "{}")));
    }

    private ScanningPresenter presenter(boolean multiple) {
        return ScanningPresenter.getDefault(view, new ScanningModel() {
            public void scanUpc(String upc, Result<UPCResponse> r) { answer("upc:" + upc, r); }
            public void scanLpn(String lpn, Result<LpnResponse> r) { answer("lpn:" + lpn, r); }
            public void scanKeepa(int type, String value, Result<Keepa> r) { answer("keepa:" + value, r); }
            public void scanOdc(String odc, Result<OdcResponse> r) { answer("odc:" + odc, r); }
            // Image lookups share the "upc:" key with scanUpc, so one canned UPC reply serves
            // both.
            public void getImages(String upc, Result<UPCResponse> r) { answer("upc:" + upc, r); }
            public void scanSkn(String skn, Result<SknResponse> r) { answer("skn:" + skn, r); }
        }, multiple);
    }

    /**
     * The scanned code is set as given, which lets tests pass upper-case codes and check the
     * lower-case lookup through hasItem.
     */
    private static LotItemsItem item(String code, String title, String price, int quantity) {
        LotItemsItem item = new LotItemsItem(title, price, quantity, title);
        item.setScannedCode(code);
        return item;
    }

    @Test
    public void repeatedCodesAddQuantityAndUnpricedItemsCountButAddNothing() {
        ScanningPresenter presenter = presenter(true);
        reply("upc:012345678905", UPC_DRILL, UPCResponse.class);
        reply("skn:7781234", "{\"status\":\"success\",\"data\":{\"title\":\"Bottle\",\"description\":\"Steel\"}}", SknResponse.class);
        reply("lpn:LPNRX0000004", "{\"status\":\"success\",\"data\":{\"item_desc\":\"Utensils\",\"unit_cost\":\"18.50\"}}", LpnResponse.class);

        presenter.scanUpc("012345678905");
        // With multiple set, a scanned code is added to the list rather than sent straight back to
        // the screen.
        LotItemsItem drill = presenter.getScannedList().iterator().next();
        assertEquals("12.0", drill.getPrice());
        assertEquals(1, drill.getAllImages().size());
        assertEquals("http://i/b.png", drill.getAllImages().get(0).getImage());
        // For a code already in the list, isSameItem both answers true and adds one to that item's
        // quantity. That is why the drill counts twice in the totals below.
        assertTrue(presenter.isSameItem("012345678905"));
        assertFalse(presenter.isSameItem("036000291452"));
        presenter.scanSkn("7781234");
        presenter.scanLpn("LPNRX0000004");
        // Codes are kept in lower case, as the scan screens compare them.
        assertTrue(presenter.isSameItem("lpnrx0000004"));
        // The drill gives 2 × 12 = 24 and the utensils give 2 × 18.50 = 37, so the total is 61.00.
        // The unpriced bottle adds 1 to the count of 5 but nothing to the total.
        assertEquals(3, presenter.getScannedList().size());
        assertEquals("5", view.count);
        assertEquals("61.00", view.total);

        // The review sheet's list replaces the scanned one.
        presenter.setData(new ArrayList<>(Arrays.asList(item("A1", "Pan", "7", 3))));
        // After the list is replaced, Pan at 7 × 3 gives a count of 3 and a total of 21.00.
        assertEquals("3", view.count);
        assertEquals("21.00", view.total);
        // The item was created with "A1", and the lookup succeeds with "a1".
        assertTrue(presenter.hasItem("a1"));
        presenter.setData(new ArrayList<>());
        assertEquals("0", view.count);
        assertEquals("0.00", view.total);
    }

    @Test
    public void doneNeedsTitleDescriptionAndPriceOnEveryItem() {
        ScanningPresenter presenter = presenter(true);
        // An empty list passes validation.
        assertTrue(presenter.checkValidation());
        presenter.setData(Arrays.asList(item("a", "Pan", "7", 1), item("b", "Bottle", "", 1)));
        // An empty price fails validation, and the result is also passed to the view's
        // setValidation.
        assertFalse(presenter.checkValidation());
        assertEquals(Boolean.FALSE, view.validation);
        presenter.setData(Arrays.asList(item("a", "Pan", "7", 1), item("b", "Bottle", null, 1)));
        assertFalse(presenter.checkValidation());
        // An empty title fails validation just as a missing price does.
        presenter.setData(Arrays.asList(item("a", "", "7", 1)));
        assertFalse(presenter.checkValidation());
        presenter.setData(Arrays.asList(item("a", "Pan", "7", 1), item("b", "Bottle", "3", 2)));
        assertTrue(presenter.checkValidation());
        assertEquals(Boolean.TRUE, view.validation);
    }

    @Test
    public void anLpnFallsBackToItsOwnRecordWhenKeepaHasNothing() {
        ScanningPresenter presenter = presenter(true);
        reply("lpn:LPN1", "{\"status\":\"success\",\"data\":{\"asin\":\"B0NONE0000\",\"item_desc\":\"Grill\","
                + "\"customer_cost\":\"80.50\",\"unit_cost\":\"40\"}}", LpnResponse.class);
        reply("keepa:B0NONE0000", "{\"tokensLeft\":10}", Keepa.class);
        // The Keepa reply has no products, so the LPN's customer_cost of 80.50 is the price, and
        // the title gets the retail suffix with the cost parsed as a number, "80.5".
        presenter.scanLpn("LPN1");
        LotItemsItem grill = presenter.getScannedList().iterator().next();
        assertEquals("80.50", grill.getPrice());
        assertEquals("Grill- Retail:80.5", grill.getTitle());
        assertEquals("lpn1", grill.getScannedCode());

        // With Keepa's product the price is its 180-day average.
        reply("lpn:LPN2", "{\"status\":\"success\",\"data\":{\"asin\":\"B0HAVE0000\",\"item_desc\":\"Kettle\",\"customer_cost\":\"9\"}}", LpnResponse.class);
        // The first positive 180-day average, 2599, is in cents and gives 25.99.
        reply("keepa:B0HAVE0000", "{\"products\":[{\"title\":\"Kettle Pro\",\"stats\":{\"avg180\":[-1,2599]}}]}", Keepa.class);
        presenter.scanLpn("LPN2");
        // Counting LPN2 again makes the Kettle 2 × 25.99 = 51.98, and 80.50 + 51.98 gives 132.48.
        presenter.isSameItem("lpn2");
        assertEquals("132.48", view.total);
    }

    @Test
    public void lookupErrorsAddNothingAndASingleUpcGoesBackAtOnce() {
        ScanningPresenter multiple = presenter(true);
        // This code has no canned reply, so the 400 response produces this toast.
        multiple.scanUpc("012345678900");
        assertEquals("Not a valid UPC code.", view.toast);
        // A successful reply with no items is also an error and adds nothing to the list.
        reply("upc:000000000000", "{\"code\":\"OK\",\"total\":0,\"items\":[]}", UPCResponse.class);
        multiple.scanUpc("000000000000");
        assertEquals("No data found", view.toast);
        // A failed status with "Unauthenticated." sends the screen to login instead of showing a
        // toast.
        reply("lpn:LPNX", "{\"status\":\"fail\",\"message\":\"Unauthenticated.\"}", LpnResponse.class);
        multiple.scanLpn("LPNX");
        assertTrue(view.toLogin);
        assertEquals(0, multiple.getScannedList().size());
        assertTrue(view.tones.contains(R.raw.error_scan));

        // Without multiple, a found item goes to sendResult and is never added to the list.
        ScanningPresenter single = presenter(false);
        reply("upc:012345678905", UPC_DRILL, UPCResponse.class);
        single.scanUpc("012345678905");
        assertEquals("Drill", view.sent.getTitle());
        assertEquals("12.0", view.sent.getLocalPrice());
        assertEquals(0, single.getScannedList().size());

        // Back leaves at once only while nothing is scanned.
        single.onBackPressed();
        // With nothing scanned, back leaves at once and the exit dialog is not asked for.
        assertTrue(view.left);
        assertFalse(view.exitAsked);
        // One item in the list is enough for back to ask for the exit dialog instead of leaving.
        multiple.setData(Arrays.asList(item("a", "Pan", "7", 1)));
        multiple.onBackPressed();
        assertTrue(view.exitAsked);
    }

    /** Records what the presenter asks of its screen. */
    private static class View implements ScanningView {
        /**
         * Only the most recent value of each call is kept, except the tones, which build up in
         * order.
         */
        String count, total, toast;
        UPCdata sent;
        Boolean validation;
        boolean toLogin, exitAsked, left;
        final List<Integer> tones = new ArrayList<>();

        public void navigateToLogin() { toLogin = true; }
        public void sendResult(UPCdata data) { sent = data; }
        public void setCount(String count) { this.count = count; }
        public void setTotal(String total) { this.total = total; }
        public void setShowTvCount(Boolean showTvCount) { }
        public void onActionDone() { }
        public void onScanMore() { }
        public Boolean setValidation(Boolean hasValidation) { validation = hasValidation; return hasValidation; }
        public void showExitDialog() { exitAsked = true; }
        public void showLastItem(LotItemsItem itemsItem) { }
        public void showToast(String message) { toast = message; }
        /**
         * A toast given by resource id is recorded as that id's decimal text, not as the
         * resource's string.
         */
        public void showToast(int resId) { toast = String.valueOf(resId); }
        public void playRingtone(int resIdTone) { tones.add(resIdTone); }
        public void onBackPressedFromPresenter() { left = true; }
    }
}
