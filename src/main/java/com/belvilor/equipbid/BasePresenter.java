/*
 * Screens pass their back press here; presenters answer through BaseView.
 */
package com.belvilor.equipbid;

public interface BasePresenter {
    void onBackPressed();
}
