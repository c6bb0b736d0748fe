/*
 * Wires the barcode scanner layout to its binding. The static tables put the included multi-scan
 * layout in slot 1 and the scanner view in slot 2, and the constructor resolves those slots. A bit
 * mask records what must be refreshed, and invalidateAll, onChangeLayoutMultipleScan and
 * executeBindings read or write it under a lock on this object. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each also act on the included binding, so the two stay in
 * step.
 */
package com.belvilor.equipbid.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.belvilor.equipbid.BR;
import com.belvilor.equipbid.R;

public class ActivityBarcodeScannerBindingImpl extends ActivityBarcodeScannerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are three slots. Slot 0 is the root ConstraintLayout, which holds the include at
        // slot 1 built from layout_multiple_scan. The scanner id is placed in slot 2 below.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"layout_multiple_scan"},
            new int[] {1},
            new int[] {R.layout.layout_multiple_scan});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scanner, 2);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Bit 0x1 marks a change in the included binding and 0x2 a full refresh. Starting at -1 sets
     * every bit until the constructor's invalidateAll replaces the mask with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivityBarcodeScannerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityBarcodeScannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.belvilor.equipbid.databinding.LayoutMultipleScanBinding) bindings[1]
            , (me.dm7.barcodescanner.zxing.ZXingScannerView) bindings[2]
            );
        setContainedBinding(this.layoutMultipleScan);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        layoutMultipleScan.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutMultipleScan.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id is reported as set and nothing is stored, because this class keeps no variable
        // fields.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutMultipleScan.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutMultipleScan((com.belvilor.equipbid.databinding.LayoutMultipleScanBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutMultipleScan(com.belvilor.equipbid.databinding.LayoutMultipleScanBinding LayoutMultipleScan, int fieldId) {
        // Only a change to all of the included binding's properties (BR._all) marks it dirty. A
        // single-property id returns false and leaves the mask alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(layoutMultipleScan);
    }
    /* flag mapping
        flag 0 (0x1L): layoutMultipleScan
    flag mapping end*/
}
