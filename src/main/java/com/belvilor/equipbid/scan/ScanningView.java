/*
 * Callbacks the scanning presenter uses to drive its screen: showing counts, totals and the last
 * item, validating, finishing with a result, and sending the user to login or an exit prompt.
 */
package com.belvilor.equipbid.scan;

import com.belvilor.equipbid.BaseView;
import com.belvilor.equipbid.models.LotItemsItem;
import com.belvilor.equipbid.models.UPCdata;

public interface ScanningView extends BaseView {
    void navigateToLogin();
    void sendResult(UPCdata data);
    void setCount(String count);
    void setTotal(String total);

    void setShowTvCount(Boolean showTvCount);

    void onActionDone();

    void onScanMore();

    Boolean setValidation(Boolean hasValidation);

    void showExitDialog();

    void showLastItem(LotItemsItem itemsItem);
}
