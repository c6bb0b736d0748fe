package com.belvilor.equipbid;

import android.widget.Toast;

/**
 * What a presenter asks of its screen. The defaults let a screen implement only what it shows.
 */
public interface BaseView {
    default void showToast(String message) {
        Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    default void showToast(int resId) {
        showToast(BaseApplication.getContext().getString(resId));
    }

    default void showLoading(Boolean showLoading) {
    }

    default void playRingtone(int resIdTone) {
    }

    default void finishView() {
    }

    default void onBackPressedFromPresenter() {
    }
}
