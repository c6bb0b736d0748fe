/*
 * Concrete binding for fragment_pallet_lot. mapBindings walks the inflated tree once and fills a
 * 51-slot array, with the root at slot 0 and 50 id-mapped views after it. The constructor casts
 * each slot into the matching field of the base class. The layout binds no variables, so
 * onFieldChange ignores changes and executeBindings only clears the dirty flag. The flag that the
 * constructor sets through invalidateAll therefore only keeps hasPendingBindings true until the
 * first binding pass runs.
 */
package com.belvilor.equipbid.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.utils.CustomSearchableSpinner;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputLayout;

public class FragmentPalletLotBindingImpl extends FragmentPalletLotBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These numbers are the slots the private constructor reads from the bindings array, so
        // changing one here means changing its cast there. For example, R.id.et_title maps to 5,
        // and (EditText) bindings[5] is passed in as etTitle.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.disableLayout, 1);
        sViewsWithIds.put(R.id.txt_uploading, 2);
        sViewsWithIds.put(R.id.textDataLayout, 3);
        sViewsWithIds.put(R.id.til_title, 4);
        sViewsWithIds.put(R.id.et_title, 5);
        sViewsWithIds.put(R.id.copyIcon, 6);
        sViewsWithIds.put(R.id.til_description, 7);
        sViewsWithIds.put(R.id.et_description, 8);
        sViewsWithIds.put(R.id.descriptionInfo, 9);
        sViewsWithIds.put(R.id.til_upc, 10);
        sViewsWithIds.put(R.id.et_upc, 11);
        sViewsWithIds.put(R.id.til_brand, 12);
        sViewsWithIds.put(R.id.et_brand, 13);
        sViewsWithIds.put(R.id.til_model, 14);
        sViewsWithIds.put(R.id.et_model, 15);
        sViewsWithIds.put(R.id.til_color, 16);
        sViewsWithIds.put(R.id.et_color, 17);
        sViewsWithIds.put(R.id.til_dimension, 18);
        sViewsWithIds.put(R.id.et_dimension, 19);
        sViewsWithIds.put(R.id.til_location, 20);
        sViewsWithIds.put(R.id.et_location, 21);
        sViewsWithIds.put(R.id.total_item_count, 22);
        sViewsWithIds.put(R.id.lotItemRecyclerview, 23);
        sViewsWithIds.put(R.id.itemTotalContainer, 24);
        sViewsWithIds.put(R.id.total_item_price, 25);
        sViewsWithIds.put(R.id.total_item_qty, 26);
        sViewsWithIds.put(R.id.total_price, 27);
        sViewsWithIds.put(R.id.sp_category, 28);
        sViewsWithIds.put(R.id.til_startPrice, 29);
        sViewsWithIds.put(R.id.et_startPrice, 30);
        sViewsWithIds.put(R.id.til_reservePrice, 31);
        sViewsWithIds.put(R.id.et_reservePrice, 32);
        sViewsWithIds.put(R.id.til_quantity, 33);
        sViewsWithIds.put(R.id.et_quantity, 34);
        sViewsWithIds.put(R.id.til_seller_id, 35);
        sViewsWithIds.put(R.id.et_seller_id, 36);
        sViewsWithIds.put(R.id.rg_taxable, 37);
        sViewsWithIds.put(R.id.rb_yes, 38);
        sViewsWithIds.put(R.id.rb_no, 39);
        sViewsWithIds.put(R.id.additonalDetailsLayout, 40);
        sViewsWithIds.put(R.id.recyclerview, 41);
        sViewsWithIds.put(R.id.imagesRecyclerview, 42);
        sViewsWithIds.put(R.id.menu_add, 43);
        sViewsWithIds.put(R.id.btn_scan, 44);
        sViewsWithIds.put(R.id.btnCode, 45);
        sViewsWithIds.put(R.id.btn_camera, 46);
        sViewsWithIds.put(R.id.btn_gallery, 47);
        sViewsWithIds.put(R.id.btnScanMultiple, 48);
        sViewsWithIds.put(R.id.btnAddItem, 49);
        sViewsWithIds.put(R.id.btn_done, 50);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // bit 0 (0x1L): full rebind
    private long mDirtyFlags = -1L;
    public FragmentPalletLotBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 51 is the root slot 0 plus the indexes 1 to 50 listed above, so every index in
        // sViewsWithIds must stay below 51.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 51, sIncludes, sViewsWithIds));
    }
    private FragmentPalletLotBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's alphabetical order, so the slot numbers jump
        // around: additonalDetailsLayout comes first but reads slot 40, and txtUploading, from
        // slot 2, comes last. A cast throws ClassCastException during construction if the layout's
        // view at that slot has a different type.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[40]
            , (Button) bindings[49]
            , (FloatingActionButton) bindings[46]
            , (FloatingActionButton) bindings[45]
            , (Button) bindings[50]
            , (FloatingActionButton) bindings[47]
            , (FloatingActionButton) bindings[44]
            , (Button) bindings[48]
            , (ImageView) bindings[6]
            , (ImageView) bindings[9]
            , (RelativeLayout) bindings[1]
            , (EditText) bindings[13]
            , (EditText) bindings[17]
            , (EditText) bindings[8]
            , (EditText) bindings[19]
            , (EditText) bindings[21]
            , (EditText) bindings[15]
            , (EditText) bindings[34]
            , (EditText) bindings[32]
            , (EditText) bindings[36]
            , (EditText) bindings[30]
            , (EditText) bindings[5]
            , (EditText) bindings[11]
            , (RecyclerView) bindings[42]
            , (LinearLayout) bindings[24]
            , (RecyclerView) bindings[23]
            , (FloatingActionMenu) bindings[43]
            , (RadioButton) bindings[39]
            , (RadioButton) bindings[38]
            , (RecyclerView) bindings[41]
            , (RadioGroup) bindings[37]
            , (CustomSearchableSpinner) bindings[28]
            , (LinearLayout) bindings[3]
            , (TextInputLayout) bindings[12]
            , (TextInputLayout) bindings[16]
            , (TextInputLayout) bindings[7]
            , (TextInputLayout) bindings[18]
            , (TextInputLayout) bindings[20]
            , (TextInputLayout) bindings[14]
            , (TextInputLayout) bindings[33]
            , (TextInputLayout) bindings[31]
            , (TextInputLayout) bindings[35]
            , (TextInputLayout) bindings[29]
            , (TextInputLayout) bindings[4]
            , (TextInputLayout) bindings[10]
            , (TextView) bindings[22]
            , (TextView) bindings[25]
            , (TextView) bindings[26]
            , (TextView) bindings[27]
            , (TextView) bindings[2]
            );
        // Slot 0 is the root RelativeLayout, which has no entry in sViewsWithIds. Its layout tag
        // is cleared before setRootTag links the root view to this binding.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the full-rebind flag, so hasPendingBindings reports true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one flag bit exists, and 0x1 means full rebind. The initial -1 is also
                // nonzero, so it reads as pending too.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial -1, counts as a pending binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers 0 local fields, so nothing is observed and no change ever
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view is written from code, so clearing the flag is the whole binding pass, and
        // hasPendingBindings returns false afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
