package com.belvilor.equipbid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import androidx.databinding.DataBindingUtil;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.adapters.ImagesAdapter;
import com.belvilor.equipbid.adapters.PalletLotItemAdapter;
import com.belvilor.equipbid.databinding.ActivityBarcodeScannerBinding;
import com.belvilor.equipbid.models.LotItemsItem;
import com.belvilor.equipbid.scan.BaseScanActivity;
import com.belvilor.equipbid.utils.Constants;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Camera scan of a UPC or LPN code (extra upcNumber). A decoded code is handled the way
 * TextScanActivity handles a typed one. Single scan: an LPN code goes back as "lpnNumber", a UPC
 * is looked up and goes back as "lot_data" (UPCdata). Multiple scan: each code is looked up into
 * the list, and Done returns the list as "lot_data". OdcScannerActivity reuses this screen for
 * the ODC, ASIN and SKN extras.
 */
public class BarCodeScannerActivity extends BaseScanActivity implements ZXingScannerView.ResultHandler {

    /**
     * The library stops the preview after each decoded code; it resumes after this pause, as the
     * library's samples do, so one code held in front of the camera is not read many times a
     * second.
     */
    private static final long RESUME_DELAY_MS = 2000;

    private ActivityBarcodeScannerBinding binding;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable resumePreview = () -> binding.scanner.resumeCameraPreview(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in TextScanActivity, listeners are wired before super.onCreate creates the presenter;
        // they reach it only on click.
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_barcode_scanner);
        this.binding.layoutMultipleScan.tvCount.setOnClickListener(getScannedItemClick());
        this.binding.layoutMultipleScan.tvDone.setOnClickListener(getDoneItemClickListener());
        this.binding.layoutMultipleScan.btnScanMore.setOnClickListener(view -> {
            binding.layoutMultipleScan.setShowScanMore(false);
            binding.layoutMultipleScan.setShowLastItem(false);
        });
        super.onCreate(savedInstanceState);
        this.binding.layoutMultipleScan.setShowDone(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.presenter.updateCountPlusTotal();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.scanner.setResultHandler(this);
        binding.scanner.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(resumePreview);
        binding.scanner.stopCamera();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called by the scanner view with each decoded code.
     */
    @Override
    public void handleResult(Result rawResult) {
        String content = rawResult != null ? rawResult.getText() : null;
        // While a lookup runs the camera stays paused; showLoading(false) resumes it.
        if (!handleCode(content)) {
            resumeScanning();
        }
    }

    private void resumeScanning() {
        handler.removeCallbacks(resumePreview);
        if (!isFinishing()) {
            handler.postDelayed(resumePreview, RESUME_DELAY_MS);
        }
    }

    /**
     * Handles one code as TextScanActivity.handleResult does for a typed one. Returns true when a
     * lookup was started or the screen finished with its result.
     */
    private boolean handleCode(String content) {
        if (content == null || content.isEmpty()) {
            return false;
        }
        // A code already in the list only counts one more unit.
        if (this.presenter.isSameItem(content.toLowerCase())) {
            return false;
        }
        boolean multiple = this.presenter.isMultiple();
        if (this.getIntent().getStringExtra(Constants.UPC_NUMBER) != null) {
            // Codes of three characters or fewer are ignored, as in TextScanActivity.
            if (content.length() > 3) {
                if (content.substring(0, 3).equalsIgnoreCase("LPN")) {
                    if (multiple) {
                        this.presenter.scanLpn(content);
                        return true;
                    }
                    // The form that asked looks the LPN up itself.
                    return returnCode(Constants.LPN_NUMBER, content);
                }
                // Single scan: the presenter hands the looked-up UPCdata to sendResult.
                this.presenter.scanUpc(content);
                return true;
            }
        } else if (this.getIntent().getStringExtra(Constants.ODC_NUMBER) != null) {
            if (multiple) {
                this.presenter.scanOdc(content);
                return true;
            }
            return returnCode(Constants.ODC_NUMBER, content);
        } else if (this.getIntent().getStringExtra(Constants.ASIN_NUMBER) != null) {
            if (multiple) {
                this.presenter.scanKeepa(1, content, "");
                return true;
            }
            return returnCode(Constants.ASIN_NUMBER, content);
        } else if (this.getIntent().getStringExtra(Constants.SKN_NUMBER) != null) {
            if (multiple) {
                this.presenter.scanSkn(content);
                return true;
            }
            return returnCode(Constants.SKN_NUMBER, content);
        }
        return false;
    }

    /**
     * Single scan of a code the caller looks up itself: the code goes back under key.
     */
    private boolean returnCode(String key, String code) {
        playRingtone(R.raw.correct_scan);
        Intent intent = new Intent();
        intent.putExtra(Constants.isMultipleScan, false);
        intent.putExtra(key, code);
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

    @Override
    public void setCount(String count) {
        this.binding.layoutMultipleScan.setCount(count);
    }

    @Override
    public void setTotal(String total) {
        this.binding.layoutMultipleScan.setTotal(total);
    }

    @Override
    public void setShowTvCount(Boolean showTvCountOrShowDone) {
        this.binding.layoutMultipleScan.setShowTvCount(showTvCountOrShowDone);
        this.binding.layoutMultipleScan.setShowDone(showTvCountOrShowDone);
    }

    @Override
    public void onActionDone() {
        // Done opens the review sheet, as in TextScanActivity.
        this.binding.layoutMultipleScan.tvCount.performClick();
    }

    @Override
    public void onScanMore() {
        this.binding.layoutMultipleScan.btnScanMore.performClick();
    }

    @Override
    public Boolean setValidation(Boolean hasValidation) {
        // The list goes back under the launch mode's key; UPC/LPN mode uses "lot_data".
        if (hasValidation) {
            Intent intent = new Intent();
            intent.putExtra(Constants.isMultipleScan, this.presenter.isMultiple());
            ArrayList<LotItemsItem> items = new ArrayList<>(this.presenter.getScannedList());
            if (this.getIntent().getStringExtra(Constants.UPC_NUMBER) != null) {
                intent.putExtra(Constants.LOT_DATA, items);
            } else if (this.getIntent().getStringExtra(Constants.ODC_NUMBER) != null) {
                intent.putExtra(Constants.ODC_NUMBER, items);
            } else if (this.getIntent().getStringExtra(Constants.ASIN_NUMBER) != null) {
                intent.putExtra(Constants.ASIN_NUMBER, items);
            } else if (this.getIntent().getStringExtra(Constants.SKN_NUMBER) != null) {
                intent.putExtra(Constants.SKN_NUMBER, items);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showToast(R.string.please_input_price_for_all_items);
        }
        return hasValidation;
    }

    @Override
    public void showLoading(Boolean showLoading) {
        this.binding.layoutMultipleScan.setShowLoading(showLoading);
        if (!showLoading) {
            resumeScanning();
        }
    }

    @Override
    public void showLastItem(LotItemsItem itemsItem) {
        this.binding.layoutMultipleScan.setShowScanMore(true);
        List<LotItemsItem> list = new ArrayList<>();
        list.add(itemsItem);
        PalletLotItemAdapter adapter = new PalletLotItemAdapter(this, list, true, null);
        this.binding.layoutMultipleScan.rvItems.setAdapter(adapter);
        ImagesAdapter imageAdapter = new ImagesAdapter(this, itemsItem.getAllImages(), true);
        this.binding.layoutMultipleScan.rvPictures.setAdapter(imageAdapter);
        this.binding.layoutMultipleScan.setShowLastItem(true);
        this.binding.layoutMultipleScan.setItem(itemsItem);
    }
}
