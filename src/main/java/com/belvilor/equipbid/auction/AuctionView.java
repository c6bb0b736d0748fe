/*
 * Defines the callbacks the auction presenter uses to deliver a loaded page and to clear shown
 * results.
 */
package com.belvilor.equipbid.auction;

import com.belvilor.equipbid.BaseView;
import com.belvilor.equipbid.models.AuctionListingResponse;

public interface AuctionView extends BaseView {

    void onAuctionNetworkResponse(AuctionListingResponse response);

    void resetData();
}
