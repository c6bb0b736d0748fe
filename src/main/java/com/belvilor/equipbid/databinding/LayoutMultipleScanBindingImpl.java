/*
 * Binds a scanning screen's layout to nullable values: two strings, a count and a total, and
 * Boolean switches that show or hide a progress bar, a done label, a scan-more button, a group,
 * and the count and total labels. Each setter stores its value, sets one bit in mDirtyFlags under
 * the object lock, announces the change and requests a rebind. executeBindings later takes and
 * clears all bits at once and pushes only the affected visibilities and texts onto the views.
 * invalidateAll sets bit 0x100, which appears in every mask, so it forces a full bind, as the
 * constructor does once.
 */
package com.belvilor.equipbid.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvilor.equipbid.R;

public class LayoutMultipleScanBindingImpl extends LayoutMultipleScanBinding  {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 7 to 10 of the bindings array are views found by resource id; slots 0 to 6 hold
        // the root and the tagged views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.background, 7);
        sViewsWithIds.put(R.id.label, 8);
        sViewsWithIds.put(R.id.rvItems, 9);
        sViewsWithIds.put(R.id.rvPictures, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public LayoutMultipleScanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots, one per view the layout exposes: index 0 is the root, 1 to 6 the tagged
        // views, 7 to 10 the id-mapped views above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private LayoutMultipleScanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange returns false. Each cast must match the view type at that slot, or a
        // ClassCastException is thrown here.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[7]
            , (android.widget.Button) bindings[4]
            , (androidx.constraintlayout.widget.Group) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ProgressBar) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[2]
            );
        // The tags were needed only by mapBindings to find these views; they are cleared now that
        // each view is held in a field.
        this.btnScanMore.setTag(null);
        this.group.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar.setTag(null);
        this.tvCount.setTag(null);
        this.tvDone.setTag(null);
        this.tvTotal.setTag(null);
        // The field initializer sets every bit, but invalidateAll then replaces that with 0x100
        // and schedules the first full bind, so the views get values before any setter runs.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs; 0x100 is part of every mask in executeBindings, so every view
        // is rebound on the next pass.
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from any setter or invalidateAll until executeBindings clears the flags.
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
        if (8 == variableId) {
            setShowLoading((Boolean) variable);
        }
        else if (4 == variableId) {
            setItem((com.belvilor.equipbid.models.LotItemsItem) variable);
        }
        else if (11 == variableId) {
            setTotal((String) variable);
        }
        else if (6 == variableId) {
            setShowDone((Boolean) variable);
        }
        else if (9 == variableId) {
            setShowScanMore((Boolean) variable);
        }
        else if (1 == variableId) {
            setCount((String) variable);
        }
        else if (10 == variableId) {
            setShowTvCount((Boolean) variable);
        }
        else if (7 == variableId) {
            setShowLastItem((Boolean) variable);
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
            mDirtyFlags |= 0x1L;
        }
        // Bit 0x1 is also part of the scan-more mask 0x111, so a loading change recomputes the
        // button as well as the progress bar.
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable com.belvilor.equipbid.models.LotItemsItem Item) {
        // Only stores the item: no dirty bit is set, no change is announced and no rebind is
        // requested.
        this.mItem = Item;
    }
    @Override
    public void setTotal(@Nullable String Total) {
        this.mTotal = Total;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setShowDone(@Nullable Boolean ShowDone) {
        this.mShowDone = ShowDone;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setShowScanMore(@Nullable Boolean ShowScanMore) {
        this.mShowScanMore = ShowScanMore;
        synchronized(this) {
            // Bit 0x10 feeds only the scan-more button, whose visibility also depends on
            // showLoading.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setCount(@Nullable String Count) {
        this.mCount = Count;
        synchronized(this) {
            // Bit 0x20 changes only tvCount's text, not its visibility.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setShowTvCount(@Nullable Boolean ShowTvCount) {
        this.mShowTvCount = ShowTvCount;
        synchronized(this) {
            // Bit 0x40 drives the visibility of both tvCount and tvTotal.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setShowLastItem(@Nullable Boolean ShowLastItem) {
        this.mShowLastItem = ShowLastItem;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered, so nothing triggers a rebind
        // by this path.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears the flags under the lock; a setter called during the rest of this
        // pass sets bits for the next pass instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean showLoading = mShowLoading;
        java.lang.String total = mTotal;
        java.lang.String totalJavaLangStringRetailTotal = null;
        java.lang.Boolean showDone = mShowDone;
        java.lang.Boolean showScanMore = mShowScanMore;
        java.lang.String count = mCount;
        java.lang.Boolean showTvCount = mShowTvCount;
        java.lang.Boolean showLastItem = mShowLastItem;
        int progressBarVISIBLEViewGONE = 0;
        int tvDoneVISIBLEViewGONE = 0;
        int btnScanMoreVISIBLEViewGONE = 0;
        int tvCountVISIBLEViewGONE = 0;
        int groupVISIBLEViewGONE = 0;
        boolean showLoadingBoolean = false;
        boolean showLoadingShowScanMoreBoolean = false;
        boolean showDoneBoolean = false;
        boolean showScanMoreBoolean = false;
        boolean showTvCountBoolean = false;
        boolean showLastItemBoolean = false;

        // Mask 0x101 is showLoading's bit or the full-bind bit. safeUnbox turns a null Boolean
        // into false, so a null showLoading hides the progress bar.
        if ((dirtyFlags & 0x101L) != 0) {
                // read showLoading
                showLoadingBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showLoading);
                if((dirtyFlags & 0x101L) != 0) {
                    if(showLoadingBoolean) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                // read showLoading ? View.VISIBLE : View.GONE
                progressBarVISIBLEViewGONE = ((showLoadingBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Java concatenation turns a null total into "Retail Total null"; a total of "12.50" gives
        // "Retail Total 12.50".
        if ((dirtyFlags & 0x104L) != 0) {
                    // read "Retail Total " + total
                    totalJavaLangStringRetailTotal = ("Retail Total " + total);
        }
        if ((dirtyFlags & 0x108L) != 0) {
                // read showDone
                showDoneBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showDone);
                if((dirtyFlags & 0x108L) != 0) {
                    if(showDoneBoolean) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                // read showDone ? View.VISIBLE : View.GONE
                tvDoneVISIBLEViewGONE = ((showDoneBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Records on the local copy only which branch showScanMore took, 0x40000 when true and
        // 0x20000 when false; the next block reads 0x40000 to decide whether showLoading must be
        // read.
        if ((dirtyFlags & 0x111L) != 0) {
                // read showScanMore
                showScanMoreBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showScanMore);
                if((dirtyFlags & 0x111L) != 0) {
                    if(showScanMoreBoolean) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
        }
        if ((dirtyFlags & 0x140L) != 0) {
                // read showTvCount
                showTvCountBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showTvCount);
                if((dirtyFlags & 0x140L) != 0) {
                    if(showTvCountBoolean) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // read showTvCount ? View.VISIBLE : View.GONE
                tvCountVISIBLEViewGONE = ((showTvCountBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x180L) != 0) {
                // read showLastItem
                showLastItemBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showLastItem);
                if((dirtyFlags & 0x180L) != 0) {
                    if(showLastItemBoolean) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // read showLastItem ? View.VISIBLE : View.GONE
                groupVISIBLEViewGONE = ((showLastItemBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Runs only when showScanMore was true in this pass. When it was false,
        // showLoadingShowScanMoreBoolean keeps its default false and the ternary below yields
        // false.
        if ((dirtyFlags & 0x40000L) != 0) {
                // showLoading is re-read here since it may not have been read above
                showLoadingBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showLoading);
                if((dirtyFlags & 0x101L) != 0) {
                    if(showLoadingBoolean) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                // read !showLoading
                showLoadingShowScanMoreBoolean = !showLoadingBoolean;
        }
        // Trace: showScanMore true with showLoading false gives true, so the button is VISIBLE;
        // showScanMore true with showLoading true, or showScanMore false or null, gives GONE.
        if ((dirtyFlags & 0x111L) != 0) {
                // read showScanMore ? !showLoading : false
                showLoadingShowScanMoreBoolean = ((showScanMoreBoolean) ? (showLoadingShowScanMoreBoolean) : (false));
                if((dirtyFlags & 0x111L) != 0) {
                    if(showLoadingShowScanMoreBoolean) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                // read (showScanMore && !showLoading) ? View.VISIBLE : View.GONE
                btnScanMoreVISIBLEViewGONE = ((showLoadingShowScanMoreBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Each view update uses the same mask that guarded the computation of its value, so views
        // whose inputs did not change are left untouched.
        if ((dirtyFlags & 0x111L) != 0) {
            this.btnScanMore.setVisibility(btnScanMoreVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            this.group.setVisibility(groupVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x101L) != 0) {
            this.progressBar.setVisibility(progressBarVISIBLEViewGONE);
        }
        // tvCount and tvTotal share one visibility value, taken from showTvCount.
        if ((dirtyFlags & 0x140L) != 0) {
            this.tvCount.setVisibility(tvCountVISIBLEViewGONE);
            this.tvTotal.setVisibility(tvCountVISIBLEViewGONE);
        }
        // Mask 0x120 is count's bit or the full-bind bit; a null count is passed to setText as it
        // is.
        if ((dirtyFlags & 0x120L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCount, count);
        }
        if ((dirtyFlags & 0x108L) != 0) {
            this.tvDone.setVisibility(tvDoneVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x104L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotal, totalJavaLangStringRetailTotal);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showLoading
        flag 1 (0x2L): item
        flag 2 (0x4L): total
        flag 3 (0x8L): showDone
        flag 4 (0x10L): showScanMore
        flag 5 (0x20L): count
        flag 6 (0x40L): showTvCount
        flag 7 (0x80L): showLastItem
        flag 8 (0x100L): null
        flag 9 (0x200L): showTvCount ? View.VISIBLE : View.GONE
        flag 10 (0x400L): showTvCount ? View.VISIBLE : View.GONE
        flag 11 (0x800L): showDone ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): showDone ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): showLastItem ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): showLastItem ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): (showScanMore && !showLoading) ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): (showScanMore && !showLoading) ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): showScanMore ? !showLoading : false
        flag 18 (0x40000L): showScanMore ? !showLoading : false
        flag 19 (0x80000L): showLoading ? View.VISIBLE : View.GONE
        flag 20 (0x100000L): showLoading ? View.VISIBLE : View.GONE
    flag mapping end*/
}
