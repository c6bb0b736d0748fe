package com.belvilor.equipbid.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.belvilor.equipbid.BR;
import com.belvilor.equipbid.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Binds activity_text_scan (written by hand, as no data binding compiler runs in this build).
 * The root is found by its tag "layout/activity_text_scan_0"; the included layout_multiple_scan
 * (a direct child of the root, its own root tagged "layout/layout_multiple_scan_0") gets its own
 * binding in slot 1; the code field and the button are found by id. showLoading is passed on to
 * the included binding.
 */
public class ActivityTextScanBindingImpl extends ActivityTextScanBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
            new String[] {"layout_multiple_scan"},
            new int[] {1},
            new int[] {R.layout.layout_multiple_scan});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.etskn, 2);
        sViewsWithIds.put(R.id.conti, 3);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public ActivityTextScanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityTextScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the included binding, watched as field 0.
        super(bindingComponent, root, 1
            , (Button) bindings[3]
            , (TextInputEditText) bindings[2]
            , (LayoutMultipleScanBinding) bindings[1]
            );
        setContainedBinding(this.layoutMultipleScan);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        if (BR.showLoading == variableId) {
            setShowLoading((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setShowLoading(@Nullable Boolean ShowLoading) {
        this.mShowLoading = ShowLoading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.showLoading);
        super.requestRebind();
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
                return onChangeLayoutMultipleScan((LayoutMultipleScanBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutMultipleScan(LayoutMultipleScanBinding LayoutMultipleScan, int fieldId) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean showLoading = mShowLoading;

        // showLoading changed or full rebind: the included layout shows or hides its progress bar.
        if ((dirtyFlags & 0x6L) != 0) {
            this.layoutMultipleScan.setShowLoading(showLoading);
        }
        executeBindingsOn(layoutMultipleScan);
    }
    /* flag mapping
        flag 0 (0x1L): layoutMultipleScan
        flag 1 (0x2L): showLoading
        flag 2 (0x4L): null
    flag mapping end*/
}
