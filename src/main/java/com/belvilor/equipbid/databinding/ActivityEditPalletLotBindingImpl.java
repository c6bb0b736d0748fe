/*
 * Builds the pallet lot edit binding by mapping 56 view slots from the inflated layout, and turns
 * the isLoading flag into visibility. The constructor casts each slot to its field, clears the
 * lookup tags on the root, the RelativeLayout and the group, and calls invalidateAll so the first
 * pass runs. setIsLoading and invalidateAll only set bits in mDirtyFlags and schedule a rebind.
 * executeBindings later copies and clears that mask under a lock. If either bit is set, it shows
 * the group and hides the RelativeLayout in slot 1 while loading, or does the reverse otherwise.
 */
package com.belvilor.equipbid.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvilor.equipbid.R;

public class ActivityEditPalletLotBindingImpl extends ActivityEditPalletLotBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @NonNull
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings gets null for them. The id table places
        // views that have ids in slots 3 to 55, leaving slots 0 to 2 for the root, the
        // RelativeLayout and the group, which have no entry here.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textDataLayout, 3);
        sViewsWithIds.put(R.id.til_title, 4);
        sViewsWithIds.put(R.id.et_title, 5);
        sViewsWithIds.put(R.id.til_description, 6);
        sViewsWithIds.put(R.id.et_description, 7);
        sViewsWithIds.put(R.id.descriptionInfo, 8);
        sViewsWithIds.put(R.id.til_upc, 9);
        sViewsWithIds.put(R.id.et_upc, 10);
        sViewsWithIds.put(R.id.til_brand, 11);
        sViewsWithIds.put(R.id.et_brand, 12);
        sViewsWithIds.put(R.id.til_model, 13);
        sViewsWithIds.put(R.id.et_model, 14);
        sViewsWithIds.put(R.id.til_color, 15);
        sViewsWithIds.put(R.id.et_color, 16);
        sViewsWithIds.put(R.id.til_dimension, 17);
        sViewsWithIds.put(R.id.et_dimension, 18);
        sViewsWithIds.put(R.id.til_condition, 19);
        sViewsWithIds.put(R.id.et_condition, 20);
        sViewsWithIds.put(R.id.til_location, 21);
        sViewsWithIds.put(R.id.et_location, 22);
        sViewsWithIds.put(R.id.total_item_count, 23);
        sViewsWithIds.put(R.id.update_btn, 24);
        sViewsWithIds.put(R.id.lotItemRecyclerview, 25);
        sViewsWithIds.put(R.id.itemTotalContainer, 26);
        sViewsWithIds.put(R.id.total_item_qty, 27);
        sViewsWithIds.put(R.id.total_price, 28);
        sViewsWithIds.put(R.id.sp_category, 29);
        sViewsWithIds.put(R.id.til_startPrice, 30);
        sViewsWithIds.put(R.id.et_startPrice, 31);
        sViewsWithIds.put(R.id.til_reservePrice, 32);
        sViewsWithIds.put(R.id.et_reservePrice, 33);
        sViewsWithIds.put(R.id.til_quantity, 34);
        sViewsWithIds.put(R.id.et_quantity, 35);
        sViewsWithIds.put(R.id.til_seller_id, 36);
        sViewsWithIds.put(R.id.et_seller_id, 37);
        sViewsWithIds.put(R.id.rg_taxable, 38);
        sViewsWithIds.put(R.id.rb_yes, 39);
        sViewsWithIds.put(R.id.rb_no, 40);
        sViewsWithIds.put(R.id.additonalDetailsLayout, 41);
        sViewsWithIds.put(R.id.recyclerview, 42);
        sViewsWithIds.put(R.id.lotImagesRecyclerview, 43);
        sViewsWithIds.put(R.id.upcimagesRecyclerview, 44);
        sViewsWithIds.put(R.id.imagesRecyclerview, 45);
        sViewsWithIds.put(R.id.btnScanMultiple, 46);
        sViewsWithIds.put(R.id.btnAddItem, 47);
        sViewsWithIds.put(R.id.btn_done, 48);
        sViewsWithIds.put(R.id.menu_add, 49);
        sViewsWithIds.put(R.id.btn_scan, 50);
        sViewsWithIds.put(R.id.btnCode, 51);
        sViewsWithIds.put(R.id.btn_camera, 52);
        sViewsWithIds.put(R.id.btn_gallery, 53);
        sViewsWithIds.put(R.id.progress_bar, 54);
        sViewsWithIds.put(R.id.btnRefresh, 55);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * This is the slot 1 container whose visibility the bindings switch. It is not exposed as a
     * public field.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    /**
     * Bit 0x1 marks a changed isLoading and 0x2 a full refresh. The value -1 sets every bit until
     * the constructor's invalidateAll narrows the mask to 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivityEditPalletLotBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 56 slots cover indices 0 to 55, which matches the highest index used in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 56, sIncludes, sViewsWithIds));
    }
    private ActivityEditPalletLotBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 0 observable fields because isLoading is a plain variable, so nothing is
        // registered for change callbacks.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.Button) bindings[47]
            , (com.github.clans.fab.FloatingActionButton) bindings[52]
            , (com.github.clans.fab.FloatingActionButton) bindings[51]
            , (android.widget.Button) bindings[48]
            , (com.github.clans.fab.FloatingActionButton) bindings[53]
            , (android.widget.Button) bindings[55]
            , (com.github.clans.fab.FloatingActionButton) bindings[50]
            , (android.widget.Button) bindings[46]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.EditText) bindings[12]
            , (android.widget.EditText) bindings[16]
            , (android.widget.EditText) bindings[20]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[18]
            , (android.widget.EditText) bindings[22]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[35]
            , (android.widget.EditText) bindings[33]
            , (android.widget.EditText) bindings[37]
            , (android.widget.EditText) bindings[31]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[10]
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[45]
            , (android.widget.LinearLayout) bindings[26]
            , (androidx.recyclerview.widget.RecyclerView) bindings[43]
            , (androidx.recyclerview.widget.RecyclerView) bindings[25]
            , (com.github.clans.fab.FloatingActionMenu) bindings[49]
            , (android.widget.ProgressBar) bindings[54]
            , (android.widget.RadioButton) bindings[40]
            , (android.widget.RadioButton) bindings[39]
            , (androidx.recyclerview.widget.RecyclerView) bindings[42]
            , (android.widget.RadioGroup) bindings[38]
            , (com.belvilor.equipbid.utils.CustomSearchableSpinner) bindings[29]
            , (android.widget.LinearLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (com.google.android.material.textfield.TextInputLayout) bindings[19]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (com.google.android.material.textfield.TextInputLayout) bindings[21]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[34]
            , (com.google.android.material.textfield.TextInputLayout) bindings[32]
            , (com.google.android.material.textfield.TextInputLayout) bindings[36]
            , (com.google.android.material.textfield.TextInputLayout) bindings[30]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (androidx.recyclerview.widget.RecyclerView) bindings[44]
            , (android.widget.RelativeLayout) bindings[24]
            );
        // Clearing the tag removes the marker used to find this view during mapping.
        this.group.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Records this binding on the root view so it can later be found from that view.
        setRootTag(root);
        // Runs only after every field is set, because it marks the binding dirty and schedules the
        // first pass that reads those fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the mask instead of ORing into it. 0x2 alone is enough because
                // executeBindings tests 0x3, which covers that bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * The lock pairs with the writers, so a flag set on another thread is seen here.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the generated id of the isLoading variable
        if (3 == variableId) {
            // Any non-Boolean value for this id fails at the cast with a ClassCastException, while
            // null is accepted.
            setIsLoading((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setIsLoading(@Nullable Boolean IsLoading) {
        // Setting the same value again still marks the binding dirty and rebinds, because there is
        // no equality check.
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 3 changed. requestRebind then schedules
        // executeBindings instead of running it immediately.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then clearing under the lock means flags set while this pass runs stay
            // for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read outside the lock, so this is the value present when the pass runs, not
        // necessarily the one that set the flag.
        java.lang.Boolean isLoading = mIsLoading;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsLoading = false;
        int groupVisibleGone = 0;
        int textDataLayoutAndroidVisibilityGone = 0;

        // The 0x3 mask tests both the isLoading bit and the full-refresh bit, so either one causes
        // the visibilities to be recomputed.
        if ((dirtyFlags & 0x3L) != 0) {
                // safeUnbox maps null to false. For example, isLoading null or false gives false,
                // and true gives true.
                androidxDatabindingViewDataBindingSafeUnboxIsLoading = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
            if((dirtyFlags & 0x3L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxIsLoading) {
                        dirtyFlags |= 0x28L;
                }
                else {
                        dirtyFlags |= 0x14L;
                }
            }
                // hidden while loading
                textDataLayoutAndroidVisibilityGone = ((androidxDatabindingViewDataBindingSafeUnboxIsLoading) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // shown only while loading
                groupVisibleGone = ((androidxDatabindingViewDataBindingSafeUnboxIsLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // With isLoading true, the group becomes VISIBLE and the slot 1 RelativeLayout GONE. With
        // false or null, the group is GONE and the RelativeLayout is VISIBLE. When neither bit is
        // set, no view is touched.
        if ((dirtyFlags & 0x3L) != 0) {
            this.group.setVisibility(groupVisibleGone);
            this.mboundView1.setVisibility(textDataLayoutAndroidVisibilityGone);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, no field change can mark this binding dirty.
        return false;
    }
}
