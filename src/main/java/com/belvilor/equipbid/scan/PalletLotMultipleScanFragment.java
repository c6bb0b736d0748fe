/*
 * Bottom sheet that lists the scanned lot items for review, shows their total price and piece
 * count, and lets the user edit, delete, scan more or finish. The host must call setData and
 * setListener before showing it, since the adapter is built from the stored list in onViewCreated.
 * Edits go through EditPalletLotItemActivity and come back in onActivityResult. Every edit or
 * deletion recomputes the totals and reports the adapter's list to the listener, and Done and Scan
 * more also hand control to the listener.
 */
package com.belvilor.equipbid.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvilor.equipbid.activities.EditPalletLotItemActivity;
import com.belvilor.equipbid.adapters.PalletLotItemAdapter;
import com.belvilor.equipbid.databinding.FragmentPalletMultiScanBinding;
import com.belvilor.equipbid.models.AllImages;
import com.belvilor.equipbid.models.LotItemsItem;
import com.belvilor.equipbid.utils.AppClass;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PalletLotMultipleScanFragment extends BottomSheetDialogFragment implements PalletLotItemAdapter.PalletItemClickListener {

    private FragmentPalletMultiScanBinding binding;
    private Listener listener;
    private ArrayList<LotItemsItem> data;
    private PalletLotItemAdapter palletLotItemAdapter;
    private final int GET_DATA_FROM_EDIT_LOT_ITEM = 800;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The sheet opens fully expanded and is made non-draggable, so it cannot be dragged
        // half-closed or swiped away.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.getBehavior().setDraggable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentPalletMultiScanBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The data list must already be set at this point; the flag is false here, whereas the
        // one-item preview in TextScanActivity passes true with no listener.
        this.palletLotItemAdapter = new PalletLotItemAdapter(this.requireContext(), this.data,false, this);
        this.binding.recyclerview.setAdapter(this.palletLotItemAdapter);
        // Totals read the adapter's list, so they can only be computed once the adapter exists.
        this.updateTotal();
        this.binding.btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Done leaves dismissal to the host; the sheet does not close itself here.
               notifyDone().booleanValue();
            }
        });
        this.binding.btnScanMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current list is reported before dismissing, so the host has the edits when
                // it resumes scanning.
                notifyScanMore();
                PalletLotMultipleScanFragment.this.dismiss();
            }
        });
    }

    private void notifyScanMore(){
        if (this.listener != null) {
            this.listener.onScanMore(this.palletLotItemAdapter.getList());
        }
    }

    private Boolean notifyDone(){
        if (this.listener != null) {
            return this.listener.onDone();
        }
        // Without a listener, Done counts as valid.
        return true;
    }
    public void setData(ArrayList<LotItemsItem> data) {
        // The list is kept by reference and handed to AppClass.getSortedItems; call this before
        // the sheet is shown.
        this.data = data;
        AppClass.getSortedItems(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results skip the update but still clear editIndex below.
        if (resultCode == Activity.RESULT_OK) {
            String lot_title = data.getStringExtra("lotItemTitle");
            String lotDes = data.getStringExtra("lotItemDes");
            String lotQTY = data.getStringExtra("lotItemQTY");
            String lotPrice = data.getStringExtra("lotItemPrice");
            List<AllImages> list1 = (List<AllImages>) data.getSerializableExtra("lotItemImage");

            // An update needs both a pending row and a returned image list; otherwise the returned
            // text fields are dropped.
            if (editIndex != -1 && list1 != null) {

                LotItemsItem lotItemsItem = this.palletLotItemAdapter.getList().get(editIndex);

                // Returned images are tagged with the item's localUUID so they stay linked to that
                // item.
                for (AllImages item : list1) {
                    item.setLocalUUID(lotItemsItem.getLocalUUID());
                }

                lotItemsItem.setAllImages(list1);
                lotItemsItem.setDescription(lotDes);
                lotItemsItem.setTitle(lot_title);
                lotItemsItem.setPrice(lotPrice);
                // An empty or missing quantity keeps the old one; for example, "3" sets the
                // quantity to 3.
                if (lotQTY != null && !lotQTY.equalsIgnoreCase("")){
                    lotItemsItem.setQuantity(Integer.parseInt(lotQTY));
                }
                AppClass.getSortedItems(this.data);
                palletLotItemAdapter.notifyItemChanged(editIndex);
                this.notifyParent();
            }
        }
        // editIndex is reset after every result, so a later result cannot update a stale row.
        editIndex = -1;

    }
    /**
     * Adapter position of the row being edited, or -1 when no edit is pending.
     */
    private int editIndex = -1;

    @Override
    public void onItemEditClicked(int position, LotItemsItem lotItemsItem) {
        this.editIndex = position;
        Intent intent = new Intent(this.requireContext(), EditPalletLotItemActivity.class);
        intent.putExtra("lotItemObject", lotItemsItem);
        startActivityForResult(intent,GET_DATA_FROM_EDIT_LOT_ITEM);
    }

    @Override
    public void onItemDeleteClicked(int position, LotItemsItem lotItemsItem) {
        // The row is removed from the adapter's own list before the removal is animated and the
        // parent is told.
        this.palletLotItemAdapter.getList().remove(position);
        AppClass.getSortedItems(data);
        this.palletLotItemAdapter.notifyItemRemoved(position);
        this.palletLotItemAdapter.notifyItemChanged(0);
        this.notifyParent();

    }
    /**
     * Refreshes the totals, then sends the adapter's current list to the listener, so the
     * presenter mirrors every change.
     */
    private void notifyParent(){
        this.updateTotal();
        if (this.listener != null) {
            this.listener.onItemsChanged(this.palletLotItemAdapter.getList());
        }
    }

    protected void updateTotal() {
        double total = 0;
        int count = 0;
        // Example: a row with price "2.5" and quantity 2, plus a row with an empty price and
        // quantity 3, give total 5.0 and count 5, shown as $5.00 and 5; rows without a price still
        // add to the count.
        for (LotItemsItem lotItemsItem : this.palletLotItemAdapter.getList()) {
            if (lotItemsItem.getPrice() != null && !lotItemsItem.getPrice().equalsIgnoreCase("")) {
                total += Double.parseDouble(lotItemsItem.getPrice()) * lotItemsItem.getQuantity();
            }
            count += lotItemsItem.getQuantity();
        }
        // Two fraction digits are always shown, and the pattern has no grouping separator.
        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        decimalFormat.setMinimumFractionDigits(2);
        this.binding.setTotal("$" + decimalFormat.format(total));
        this.binding.setCount(String.valueOf(count));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Every callback has a default, so hosts override only what they need; the default onDone
     * reports valid.
     */
    public interface Listener {
        default void onItemsChanged(List<LotItemsItem> data){

        }
        default Boolean onDone(){
            return true;
        };
        default void onScanMore(List<LotItemsItem> data){

        }
    }
}
