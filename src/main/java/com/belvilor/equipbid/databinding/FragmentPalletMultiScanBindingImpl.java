/*
 * Binds two string values, count and total, into a pallet multi-scan layout whose root is a
 * RelativeLayout. Each setter stores its value, sets a dirty bit and requests a rebind.
 * executeBindings later takes and clears the dirty bits under a lock and writes only the TextViews
 * whose bits are set. The setters and the rebind pass share the dirty bits, so every read and
 * write of them is synchronized on the binding.
 */
package com.belvilor.equipbid.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvilor.equipbid.R;

public class FragmentPalletMultiScanBindingImpl extends FragmentPalletMultiScanBinding {

    /**
     * There are no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 0x1 marks count, 0x2 marks total and 0x4 marks a full invalidate; zero means nothing is
     * pending.
     */
    private long mDirtyFlags;
    @NonNull
    private final RelativeLayout mboundView0;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerview, 4);
        sViewsWithIds.put(R.id.layoutTotal, 5);
        sViewsWithIds.put(R.id.layoutAction, 6);
        sViewsWithIds.put(R.id.btnScanMore, 7);
        sViewsWithIds.put(R.id.btnDone, 8);
    }

    public FragmentPalletMultiScanBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: 0 is the root, 1 to 3 are the bound TextViews, and 4 to 8 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentPalletMultiScanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[7]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // This value is overwritten at once by invalidateAll below, which sets only the
        // full-invalidate bit.
        this.mDirtyFlags = -1;
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the binding tags on the root and the three bound TextViews, so these views carry
        // no leftover tag.
        this.mboundView0.setTag(null);
        this.totalItemPrice.setTag(null);
        this.totalItemQty.setTag(null);
        this.totalPrice.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings pass to write both values, even if neither setter has
        // been called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are replaced rather than ORed, because both masks in executeBindings
                // already include 0x4 and so cover count and total.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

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
        // 1: count, 11: total
        if (1 == variableId) {
            setCount((String) variable);
        }
        else if (11 == variableId) {
            setTotal((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCount(@Nullable String Count) {
        this.mCount = Count;
        synchronized(this) {
            // ORs the bit in, so a pending total change is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setTotal(@Nullable String Total) {
        this.mTotal = Total;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, and the rest of the pass works on the
        // copy. Setters that run in the meantime set bits for the next pass. Example: after only
        // setCount, the flags are 0x1; 0x1 & 0x5 is nonzero, so both count views update, while 0x1
        // & 0x6 is zero, so totalPrice is left as it is.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String Count = mCount;
        String Total = mTotal;

        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.totalItemPrice, Count);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.totalItemQty, Count);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.totalPrice, Total);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so no field change ever
        // triggers a rebind.
        return false;
    }
    /* flag mapping
        flag 0 (0x1L): count
        flag 1 (0x2L): total
        flag 2 (0x4L): null
    flag mapping end*/
}
