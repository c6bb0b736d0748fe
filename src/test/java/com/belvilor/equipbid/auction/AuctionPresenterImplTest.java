/*
 * Tests the auction presenter's paging without a network. The view records every call as a string
 * in told, and the model records each request as "query|sort|page" in asked and keeps its callback
 * in pending, so a test decides when and how each request ends. The first page resets the list
 * before its reply, later pages do not, and a refused or failed reply ends loading in different
 * ways.
 */
package com.belvilor.equipbid.auction;

import static org.junit.Assert.assertEquals;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.models.AuctionListingResponse;
import com.belvilor.equipbid.retrofit.Result;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

public class AuctionPresenterImplTest extends AppTestBase {

    /** What the presenter told the screen, in order. */
    private final List<String> told = new ArrayList<>();
    /**
     * One "query|sort|page" entry per model call, in call order.
     */
    private final List<String> asked = new ArrayList<>();
    /**
     * Only the latest request's callback; each getAuctions call replaces it.
     */
    private Result<AuctionListingResponse> pending;

    private final AuctionView view = new AuctionView() {
        @Override
        public void onAuctionNetworkResponse(AuctionListingResponse response) {
            told.add("response " + response.getMessage());
        }

        @Override
        public void resetData() {
            told.add("reset");
        }

        @Override
        public void showLoading(Boolean showLoading) {
            told.add("loading " + showLoading);
        }

        @Override
        public void showToast(String message) {
            told.add("toast " + message);
        }
    };

    private final AuctionModel model = (query, sort, page, result) -> {
        asked.add(query + "|" + sort + "|" + page);
        pending = result;
    };

    /**
     * JUnit builds a new test instance per test, so each test gets a fresh presenter and empty
     * records.
     */
    private final AuctionPresenter presenter = AuctionPresenter.getDefault(view, model);

    /**
     * Builds a successful body from JSON; the message is inserted unescaped, so it must not
     * contain quotes.
     */
    private static Response<AuctionListingResponse> ok(String message) {
        AuctionListingResponse body = new com.google.gson.Gson().fromJson(
                "{\"status\":\"success\",\"message\":\"" + message + "\"}", AuctionListingResponse.class);
        return Response.success(body);
    }

    @Test
    public void onlyTheFirstPageClearsTheListAndLaterPagesCount() {
        presenter.setQuery("drill");
        presenter.setSort("z-a");
        presenter.getAuctions();
        // On the first page, loading starts and the list is reset before any reply.
        assertEquals(List.of("loading true", "reset"), told);
        pending.onSuccess(ok("page one"));
        assertEquals(List.of("loading true", "reset", "loading false", "response page one"), told);

        told.clear();
        // addPage(1) raises the page by one: 1 to 2, then 2 to 3. Only the page-3 callback is
        // still in pending, so only it is answered.
        presenter.addPage(1);
        presenter.getAuctions();
        presenter.addPage(1);
        presenter.getAuctions();
        pending.onSuccess(ok("page three"));
        // Neither later page resets the list.
        assertEquals(List.of("loading true", "loading true", "loading false", "response page three"), told);
        assertEquals(List.of("drill|z-a|1", "drill|z-a|2", "drill|z-a|3"), asked);
        assertEquals(3, presenter.getPage());

        // Back to the first page (refresh, search, sort) clears again, keeping query and sort.
        told.clear();
        presenter.setPage(1);
        presenter.getAuctions();
        assertEquals(List.of("loading true", "reset"), told);
        // Index 3 is the fourth request.
        assertEquals("drill|z-a|1", asked.get(3));
    }

    @Test
    public void aRefusedReplyOnlyStopsLoadingAndAFailureSaysSo() throws IOException {
        presenter.getAuctions();
        told.clear();
        // An HTTP 500 reply gives no response and no toast; loading just stops.
        pending.onSuccess(Response.error(500, ResponseBody.create(MediaType.parse("application/json"), "{}")));
        assertEquals(List.of("loading false"), told);
        // An unset query and sort are joined as the text "null".
        assertEquals("null|null|1", asked.get(0));

        told.clear();
        presenter.getAuctions();
        pending.onFailure(new IOException("refused"));
        // A transport failure also ends loading, then shows a toast.
        assertEquals(List.of("loading true", "reset", "loading false", "toast Server not responding"), told);
    }
}
