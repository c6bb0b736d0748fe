/*
 * Binds the verify-code screen's views and pushes the hint variable into the code field. The
 * public constructor maps the inflated tree into an array, gives the views to the base class and
 * calls invalidateAll, so the first executeBindings pass writes the hint. setHint, called directly
 * or through setVariable, sets a dirty bit and asks for a rebind. executeBindings takes and clears
 * mDirtyFlags under the same lock, then sets the field's hint.
 */
package com.belvilor.equipbid.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvilor.equipbid.BR;
import com.belvilor.equipbid.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Binds activity_verify_code (written by hand, as no data binding compiler runs in this build).
 * The root is found by its tag "layout/activity_verify_code_0", the code field by "binding_1"
 * (it shows the hint variable), the other views by id.
 */
public class ActivityVerifyCodeBindingImpl extends ActivityVerifyCodeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Indices 2 and 3 are the array slots the constructor casts to Button and TextView; slots
        // 0 and 1 are filled from tags, so the array size given to mapBindings is 4.
        sViewsWithIds.put(R.id.conti, 2);
        sViewsWithIds.put(R.id.labelSignIn, 3);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // bit 0 (0x1L): hint changed, bit 1 (0x2L): full rebind
    private long mDirtyFlags = -1L;

    public ActivityVerifyCodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The mapped array is built inside the this(...) call because the views must be ready
        // before super runs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityVerifyCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[2]
            , (TextInputEditText) bindings[1]
            , (TextView) bindings[3]
            );
        this.etupc.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so DataBindingUtil can find it again from the view.
        setRootTag(root);
        // After this, mDirtyFlags is 0x2, so the first pass writes mHint to the field even while
        // it is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, dropping a pending hint bit; 0x2 alone still passes the
                // 0x3 mask in executeBindings.
                mDirtyFlags = 0x2L;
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
        // Only BR.hint is taken; a non-String value for it throws ClassCastException at the cast.
        if (BR.hint == variableId) {
            setHint((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHint(@Nullable String Hint) {
        this.mHint = Hint;
        synchronized(this) {
            // The bit is set under the lock that executeBindings uses to read and clear it, so the
            // change is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.hint);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and resetting in one locked step means a setHint arriving afterwards sets
            // the bit again and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String hint = mHint;

        // 0x3 covers both bits: after invalidateAll dirtyFlags is 0x2, after setHint alone 0x1,
        // and either writes the hint; at 0 the field is left as it is.
        if ((dirtyFlags & 0x3L) != 0) {
            this.etupc.setHint(hint);
        }
    }
    /* flag mapping
        flag 0 (0x1L): hint
        flag 1 (0x2L): null
    flag mapping end*/
}
