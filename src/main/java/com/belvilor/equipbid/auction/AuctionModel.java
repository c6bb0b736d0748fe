/*
 * Declares the data source for paged auction listings: it takes a search query, a sort key and a
 * page number, and getDefault supplies the SharedPreferences-backed implementation.
 */
package com.belvilor.equipbid.auction;

import android.content.SharedPreferences;

import com.belvilor.equipbid.models.AuctionListingResponse;
import com.belvilor.equipbid.retrofit.Result;

public interface AuctionModel {

    void getAuctions(String query, String sort,int page, Result<AuctionListingResponse> auctions);


    static AuctionModel getDefault(SharedPreferences sharedPreferences) {
        return new AuctionModelImpl(sharedPreferences);
    }
}
