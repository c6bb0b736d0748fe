/*
 * Scan screen where values are typed into a text field. Whichever intent extra is present
 * (upcNumber, odcNumber, asinNumber or sknNumber) selects which lookup handleResult starts and
 * under which key setValidation returns the scanned list. The multiple-scan panel shows the count,
 * the total and the last scanned item. Tapping the count opens the review sheet from the base
 * class, and Done either goes back or opens that sheet.
 */
package com.belvilor.equipbid.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.adapters.ImagesAdapter;
import com.belvilor.equipbid.adapters.PalletLotItemAdapter;
import com.belvilor.equipbid.databinding.ActivityTextScanBinding;
import com.belvilor.equipbid.models.LotItemsItem;

import java.util.ArrayList;
import java.util.List;

public class TextScanActivity extends BaseScanActivity {

    private ActivityTextScanBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content and listeners are set before super.onCreate; the listeners read presenter only
        // when clicked, by which time it exists.
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_text_scan);
        this.binding.layoutMultipleScan.tvCount.setOnClickListener(getScannedItemClick());
        this.binding.layoutMultipleScan.tvDone.setOnClickListener(getDoneItemClickListener());
        this.binding.conti.setOnClickListener(view -> handleResult(this.binding.etskn.getText().toString()));
        // Scan more hides the last-item preview and the button itself, returning to plain entry;
        // onScanMore triggers this same click.
        this.binding.layoutMultipleScan.btnScanMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.layoutMultipleScan.setShowScanMore(false);
                binding.layoutMultipleScan.setShowLastItem(false);
            }
        });
        super.onCreate(savedInstanceState);
        // After super.onCreate the presenter exists, so Done is shown and the presenter can push
        // the initial count and total.
        this.binding.layoutMultipleScan.setShowDone(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.presenter.updateCountPlusTotal();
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
    public void handleResult(String content) {
        // The field is cleared before any check, so even a rejected entry is wiped.
        this.binding.etskn.setText("");
        if (content != null && !content.isEmpty()) {
            // The duplicate check gets a lowercased value, while the lookups get the text as
            // typed.
            if (this.presenter.isSameItem(content.toLowerCase())){
                return;
            }
            // Modes are tried in this order, so if several extras are set, the first one wins.
            if (this.getIntent().getStringExtra("upcNumber") != null) {
                // In UPC mode, entries of three characters or fewer are ignored. For example,
                // "LPN4471" starts an LPN lookup, but only in multiple mode, while "012345678905"
                // starts a UPC lookup.
                if (content.length() > 3) {
                    String startText = content.substring(0, 3);
                    if (startText.equalsIgnoreCase("LPN")) {
                        // Lpn Here
                        if (this.presenter.isMultiple()){
                            this.presenter.scanLpn(content);
                        }
                    } else {
                        this.presenter.scanUpc(content);
                    }
                }

            } else if (this.getIntent().getStringExtra("odcNumber") != null) {
                this.presenter.scanOdc(content);
            } else if (this.getIntent().getStringExtra("asinNumber") != null) {
                // The second value is passed empty.
                this.presenter.scanKeepa(1, content,"");
            }else if (this.getIntent().getStringExtra("sknNumber") != null) {
                this.presenter.scanSkn(content);
            }
        }
    }

    @Override
    public void setCount(String count) {
        this.binding.layoutMultipleScan.setCount(count);
    }

    @Override
    public void setTotal(String total) {
        this.binding.layoutMultipleScan.setTotal(total);
    }

    /**
     * One flag drives both the count view and the Done button.
     */
    @Override
    public void setShowTvCount(Boolean showTvCountOrShowDone) {
        this.binding.layoutMultipleScan.setShowTvCount(showTvCountOrShowDone);
        this.binding.layoutMultipleScan.setShowDone(showTvCountOrShowDone);
    }

    @Override
    public void onActionDone() {
        // Done with items opens the review sheet by simulating a tap on the count view.
        this.binding.layoutMultipleScan.tvCount.performClick();
    }

    @Override
    public void onScanMore() {
        this.binding.layoutMultipleScan.btnScanMore.performClick();

    }

    @Override
    public Boolean setValidation(Boolean hasValidation) {
        // -1 is Activity.RESULT_OK. In UPC mode the list goes under lot_data; the other modes use
        // their own extra name as the key. An invalid list shows a toast and keeps the screen
        // open, and the flag is returned to the caller either way.
        if (hasValidation){
            Intent intent = new Intent();
            intent.putExtra("isMultipleScan", this.presenter.isMultiple());
            if (this.getIntent().getStringExtra("upcNumber") != null) {
                intent.putExtra("lot_data", new ArrayList<>(this.presenter.getScannedList()));
                setResult(-1, intent);
                finish();
            }else if (this.getIntent().getStringExtra("odcNumber") != null) {
                intent.putExtra("odcNumber", new ArrayList<>(this.presenter.getScannedList()));
            }else if (this.getIntent().getStringExtra("asinNumber") != null) {
                intent.putExtra("asinNumber", new ArrayList<>(this.presenter.getScannedList()));
            }else if (this.getIntent().getStringExtra("sknNumber") != null) {
                intent.putExtra("sknNumber", new ArrayList<>(this.presenter.getScannedList()));
            }
            setResult(-1, intent);
            finish();
        }else {
            showToast(R.string.please_input_price_for_all_items);
        }
        return hasValidation;
    }

    @Override
    public void showLoading(Boolean showLoading) {
        this.binding.setShowLoading(showLoading);
    }

    @Override
    public void showLastItem(LotItemsItem itemsItem) {
        this.binding.layoutMultipleScan.setShowScanMore(true);
        List<LotItemsItem> list = new ArrayList<>();
        list.add(itemsItem);
        // A one-item adapter with the true flag and no listener renders the preview, and the
        // images go to a separate adapter.
        PalletLotItemAdapter adapter = new PalletLotItemAdapter(this, list, true, null);
        this.binding.layoutMultipleScan.rvItems.setAdapter(adapter);
        ImagesAdapter imageAdapter = new ImagesAdapter(this, itemsItem.getAllImages(),true);
        this.binding.layoutMultipleScan.rvPictures.setAdapter(imageAdapter);
        this.binding.layoutMultipleScan.setShowLastItem(true);

        this.binding.layoutMultipleScan.setItem(itemsItem);
    }
}
