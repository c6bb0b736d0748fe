/*
 * Contract for the scanning logic between a ScanningView and a ScanningModel. It starts lookups
 * for scanned values, holds the scanned items, validates them, and reports count and total.
 * getDefault wires a view, a model and the multiple-scan flag into ScanningPresenterImpl.
 */
package com.belvilor.equipbid.scan;

import com.belvilor.equipbid.BasePresenter;
import com.belvilor.equipbid.models.LPN;
import com.belvilor.equipbid.models.LotItemsItem;
import com.belvilor.equipbid.models.OdcResponse;

import java.util.Collection;
import java.util.List;

public interface ScanningPresenter extends BasePresenter {
    static ScanningPresenter getDefault(ScanningView activity, ScanningModel model, Boolean multiple) {
        return new ScanningPresenterImpl(activity, model, multiple);
    }
    void scanUpc(String upc);
    void scanLpn(String lpn);
    void scanKeepa(int type, String upc, String Asin);
    void scanKeepa(int type, String upc, String Asin, LPN data);
    void scanOdc(String odcNumber);
    void scanSkn(String string);
    void setData(List<LotItemsItem> data);
    void getImages(OdcResponse.Data data, String odcNumber, String source);
    Boolean checkValidation();

    Collection<LotItemsItem> getScannedList();
    Boolean isSameItem(String value);
    void updateCountPlusTotal();

    Boolean isMultiple();

    Boolean hasItem(String value);
}
