/*
 * Fills a user row, whose root is a CardView, from a User and puts a click listener on the menu
 * icon. setUser and setOnClick each set their own dirty bit and request a rebind. executeBindings
 * clears the bits under a lock. It reads the user's getters only when the user bit or the
 * full-invalidate bit is set, and it updates the icon listener only when the listener bit or the
 * full-invalidate bit is set. The setters and the rebind pass share both variables and the flags,
 * and the flags are guarded by the binding's monitor.
 */
package com.belvilor.equipbid.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.User;

public class ItemUsersBindingImpl extends ItemUsersBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 0x1 marks user, 0x2 marks onClick and 0x4 marks a full invalidate.
     */
    private long mDirtyFlags;
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text_role_label, 7);
        sViewsWithIds.put(R.id.text_status_label, 8);
    }

    public ItemUsersBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot mapping: 0 is the CardView, 1 ivMenu, 2 textName, 3 textEmail, 4 textRole, 5
        // textVerificationCode, 6 textStatus, and 7 and 8 are the labels.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemUsersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            );
        this.mDirtyFlags = -1;
        this.ivMenu.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.textEmail.setTag(null);
        this.textName.setTag(null);
        this.textRole.setTag(null);
        this.textStatus.setTag(null);
        this.textVerificationCode.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x4, so the first pass writes every text and the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 12: user, 5: onClick
        if (12 == variableId) {
            setUser((User) variable);
        }
        else if (5 == variableId) {
            setOnClick((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUser(@Nullable User User) {
        this.mUser = User;
        synchronized(this) {
            // ORs in 0x1, so a pending listener change is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setOnClick(@Nullable android.view.View.OnClickListener OnClick) {
        this.mOnClick = OnClick;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Example: calling setUser and then setOnClick before a pass gives flags 0x3; both 0x5 and
        // 0x6 match, so all texts and the listener are written. Calling only setOnClick gives 0x2,
        // which updates the listener and leaves the texts alone.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        User user = mUser;
        android.view.View.OnClickListener onClick = mOnClick;
        java.lang.String userVerificationCode = null;
        java.lang.String userCreatedAt = null;
        java.lang.String userEmail = null;
        java.lang.String userName = null;
        java.lang.String userRole = null;

        // When user is null, all five strings stay null. getConvertedDate still runs on every user
        // or full pass, with a null argument in that case, and its result, not the raw createdAt,
        // is what goes into textStatus.
        if ((dirtyFlags & 0x5L) != 0) {

                if (user != null) {
                    // read user.verificationCode
                    userVerificationCode = user.getVerificationCode();
                    // read user.email
                    userEmail = user.getEmail();
                    // read user.role
                    userRole = user.getRole();
                    // read user.name
                    userName = user.getName();
                    // read user.createdAt
                    userCreatedAt = user.getCreatedAt();
                }
                // read AppClass.getConvertedDate(user.createdAt)
                userCreatedAt = com.belvilor.equipbid.utils.AppClass.getConvertedDate(userCreatedAt);
        }
        // A null onClick is passed through, which removes any earlier listener from the icon.
        if ((dirtyFlags & 0x6L) != 0) {

            this.ivMenu.setOnClickListener(onClick);
        }
        // Uses the same mask as the read block, so texts are written only on passes where the
        // strings were just read from user; if user is null, null is passed for every text.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textEmail, userEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textName, userName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textRole, userRole);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textStatus, userCreatedAt);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textVerificationCode, userVerificationCode);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never schedules a rebind.
        return false;
    }
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): onClick
        flag 2 (0x4L): null
    flag mapping end*/
}
