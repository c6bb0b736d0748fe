/*
 * Binds the dialog's text-input layout: the root RelativeLayout, an EditText, a TextInputLayout
 * and a Button, with one String variable, the hint, written into the EditText. setHint stores the
 * value, sets dirty bit 0x1 and requests a rebind. executeBindings takes and clears the flags
 * under the lock, then applies the hint when bit 0x1 or the full-rebind bit 0x2 is set. The
 * constructor calls invalidateAll, so the first pass writes the hint even while it is still null.
 */
package com.belvilor.equipbid.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvilor.equipbid.R;
import com.google.android.material.textfield.TextInputLayout;

public class DialogTextInputBindingImpl extends DialogTextInputBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tilupc, 2);
        sViewsWithIds.put(R.id.conti, 3);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // bit 0 (0x1L): hint changed, bit 1 (0x2L): full rebind
    private long mDirtyFlags = -1L;
    public DialogTextInputBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the size of the bindings array: the root at 0, the EditText at 1, the
        // TextInputLayout at 2 and the Button at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DialogTextInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (EditText) bindings[1]
            , (TextInputLayout) bindings[2]
            );
        // The EditText has no entry in sViewsWithIds, so mapBindings finds it by its layout tag,
        // which is cleared here once it is mapped.
        this.etupc.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing can drop a pending 0x1, which costs nothing because
                // 0x2 also makes executeBindings apply the hint.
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
        // 2 is the same id that setHint passes to notifyPropertyChanged. Any other id returns
        // false, and a value that is not a String throws ClassCastException.
        if (2 == variableId) {
            setHint((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHint(@Nullable java.lang.String Hint) {
        this.mHint = Hint;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String hint = mHint;

        // 0x3 tests both bits: flags of 0x1 after setHint or 0x2 after invalidateAll both update
        // the EditText, while 0 leaves it alone.
        if ((dirtyFlags & 0x3L) != 0) {
            this.etupc.setHint(hint);
        }
    }
}
