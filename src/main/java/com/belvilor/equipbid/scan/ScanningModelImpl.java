/*
 * Sends each scan lookup through the API interface inherited from BaseModel and hands the call and
 * its callback to setResult. Lookups for LPN, ODC and SKN values read the access token from the
 * preferences on every call and send it as a Bearer header, so a fresh login takes effect at once.
 * UPC and type-coded lookups use fixed keys from ApiClient instead.
 */
package com.belvilor.equipbid.scan;

import android.content.SharedPreferences;

import com.belvilor.equipbid.BaseModel;
import com.belvilor.equipbid.models.Keepa;
import com.belvilor.equipbid.models.LpnResponse;
import com.belvilor.equipbid.models.OdcResponse;
import com.belvilor.equipbid.models.SknResponse;
import com.belvilor.equipbid.models.UPCResponse;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.Result;
import com.belvilor.equipbid.utils.Constants;

import retrofit2.Call;

public class ScanningModelImpl extends BaseModel implements ScanningModel {
    public ScanningModelImpl(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    @Override
    public void scanUpc(String upc, Result<UPCResponse> result) {
        this.setResult(this.apiInterface.getUPCdataV2(ApiClient.getUpcUrl(), ApiClient.UPC_USER_KEY, ApiClient.UPC_KEY_TYPE, upc), result);
    }

    @Override
    public void scanLpn(String lpn, Result<LpnResponse> result) {
        String authToken = this.sharedPreferences.getString("access_token", Constants.NULL);
        // LPN lookups also carry the stored companyID; when either key is missing, Constants.NULL
        // is sent in its place.
        String companyId = this.sharedPreferences.getString("companyID", Constants.NULL);
        this.setResult(this.apiInterface.getLpnData("Bearer " + authToken, companyId, lpn), result);
    }


    @Override
    public void scanKeepa(int type, String value, Result<Keepa> result) {
        Call<Keepa> call = null;
        // Types 1 and 2 build the same request; for any other type, call stays null and is passed
        // on as it is.
        if (type ==1 ){
            call = this.apiInterface.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", value, "30");
        }else if (type == 2){
            call = this.apiInterface.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", value, "30");
        }
        this.setResult(call, result);
    }

    @Override
    public void scanOdc(String odcNumber, Result<OdcResponse> result) {
        String authToken = this.sharedPreferences.getString("access_token", Constants.NULL);
        this.setResult(this.apiInterface.getOdcData("Bearer " + authToken, odcNumber), result);
    }

    @Override
    public void getImages(String upc, Result<UPCResponse> result) {
        // Issues the same request as scanUpc.
        this.setResult(this.apiInterface.getUPCdataV2(ApiClient.getUpcUrl(), ApiClient.UPC_USER_KEY, ApiClient.UPC_KEY_TYPE, upc), result);
    }

    @Override
    public void scanSkn(String string, Result<SknResponse> sknResponseResult) {
        String authToken = this.sharedPreferences.getString("access_token", Constants.NULL);
        // This request is built from ApiClient.getApiClient() rather than the inherited
        // apiInterface.
        Call<SknResponse> call = ApiClient.getApiClient().getSknData("Bearer " + authToken,string);
        this.setResult(call, sknResponseResult);
    }
}
