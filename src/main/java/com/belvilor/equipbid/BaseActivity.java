package com.belvilor.equipbid;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the presenter-driven screens (scan/BaseScanActivity).
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void onBackPressedFromPresenter() {
        // The presenter has decided to leave: go back without asking it again.
        super.onBackPressed();
    }
}
