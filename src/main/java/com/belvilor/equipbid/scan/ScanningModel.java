/*
 * Data source for the scanning screens. Each method starts one lookup for a scanned value and
 * delivers the response to the given Result callback, and getDefault binds the implementation to
 * the login preferences that supply tokens.
 */
package com.belvilor.equipbid.scan;

import android.content.SharedPreferences;

import com.belvilor.equipbid.models.Keepa;
import com.belvilor.equipbid.models.LpnResponse;
import com.belvilor.equipbid.models.OdcResponse;
import com.belvilor.equipbid.models.SknResponse;
import com.belvilor.equipbid.models.UPCResponse;
import com.belvilor.equipbid.retrofit.Result;

public interface ScanningModel {
    static ScanningModel getDefault(SharedPreferences sharedPreferences) {
        return new ScanningModelImpl(sharedPreferences);
    }
    void scanUpc(String upc, Result<UPCResponse> result);
    void scanLpn(String lpn, Result<LpnResponse> result);
    void scanKeepa(int type, String value, Result<Keepa> result);
    void scanOdc(String odcNumber, Result<OdcResponse> result);
    void getImages(String upc, Result<UPCResponse> result);

    void scanSkn(String string, Result<SknResponse> sknResponseResult);
}
