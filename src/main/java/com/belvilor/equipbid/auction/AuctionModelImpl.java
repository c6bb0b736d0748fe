/*
 * Fetches one page of a company's auctions by reading the stored access token and company id from
 * SharedPreferences and passing them, with the query, sort and page, to the API call.
 */
package com.belvilor.equipbid.auction;

import android.content.SharedPreferences;

import com.belvilor.equipbid.BaseModel;
import com.belvilor.equipbid.models.AuctionListingResponse;
import com.belvilor.equipbid.retrofit.Result;
import com.belvilor.equipbid.utils.Constants;

import retrofit2.Call;

public class AuctionModelImpl extends BaseModel implements AuctionModel {


    public AuctionModelImpl(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    @Override
    public void getAuctions(String query, String sort,int page, Result<AuctionListingResponse> auctions) {
        // A missing preference value falls back to Constants.NULL, so the request is still sent
        // when no login data is stored.
        String token = sharedPreferences.getString("access_token", Constants.NULL);
        String company_id = sharedPreferences.getString("companyID", Constants.NULL);

        String auth_token = "Bearer " + token;
        Call<AuctionListingResponse> call = apiInterface.getAllAuctionsofCompany(auth_token, query,sort, company_id,page);
        setResult(call, auctions);
    }
}
