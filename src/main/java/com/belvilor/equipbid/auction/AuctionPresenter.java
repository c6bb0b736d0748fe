/*
 * Declares the auction-list presenter, which keeps the page, query and sort state that getAuctions
 * uses to load results; getDefault builds AuctionPresenterImpl.
 */
package com.belvilor.equipbid.auction;

public interface AuctionPresenter {

    void getAuctions();

    void reset();

    void addPage(int page);

    int getPage();

    String getSort();

    void setPage(int page);

    void setQuery(String query);

    void setSort(String sort);

    static AuctionPresenter getDefault(AuctionView auctionView, AuctionModel auctionModel) {
        return new AuctionPresenterImpl(auctionModel, auctionView);
    }
}
