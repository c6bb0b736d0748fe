/*
 * Keeps the paging, query and sort state for the auction list and turns each getAuctions call into
 * a model request. The result then updates the view's loading indicator, its data or an error
 * toast.
 */
package com.belvilor.equipbid.auction;

import com.belvilor.equipbid.models.AuctionListingResponse;
import com.belvilor.equipbid.retrofit.Result;

import retrofit2.Response;

public class AuctionPresenterImpl implements AuctionPresenter {

    private int currentPage = 1;
    private AuctionView view;

    private AuctionModel model;
    private String sortType;
    private String query;


    public AuctionPresenterImpl(AuctionModel auctionModel, AuctionView auctionView) {
        this.view = auctionView;
        this.model = auctionModel;
    }

    @Override
    public void getAuctions() {

        view.showLoading(true);

        // Page 1 means a fresh listing, so the view clears old results first; later pages do not
        // call resetData.
        if (currentPage==1)
            view.resetData();

        model.getAuctions(query, sortType, currentPage, new Result<AuctionListingResponse>() {
            @Override
            public void onSuccess(Response<AuctionListingResponse> response) {
                view.showLoading(false);

                // A reply outside the 2xx range only hides the loading indicator; nothing is
                // passed to the view and no toast is shown.
                if (response.isSuccessful())
                    view.onAuctionNetworkResponse(response.body());
            }

            @Override
            public void onFailure(Throwable failure) {
                view.showLoading(false);
                view.showToast("Server not responding");
            }

        });
    }

    /**
     * Returns to page 1 and clears the sort, but keeps the query.
     */
    @Override
    public void reset() {
        setPage(1);
        setSort(null);
    }

    @Override
    public void addPage(int page) {
        // Adds a step to the page rather than setting it: from page 1, addPage(1) makes the next
        // getAuctions fetch page 2.
        currentPage+=page;
    }

    @Override
    public int getPage() {
        return currentPage;
    }

    @Override
    public String getSort() {
        return sortType;
    }

    @Override
    public void setPage(int page) {
        currentPage=page;
    }

    @Override
    public void setQuery(String query) {
        this.query=query;
    }

    @Override
    public void setSort(String sort) {
        sortType=sort;
    }
}
