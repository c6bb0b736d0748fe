/*
 * Declares the ten views and eight variables of the layout_multiple_scan layout, along with static
 * factories that inflate the layout or bind an existing view. The variables are two strings (count
 * and total), a LotItemsItem, and five Boolean display switches. Each variable has an abstract
 * setter and a getter that returns the protected field, which is null until it is set. Factories
 * without a component argument pass DataBindingUtil's default component to the deprecated
 * overloads, which go to ViewDataBinding with R.layout.layout_multiple_scan.
 */
package com.belvilor.equipbid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.LotItemsItem;

public abstract class LayoutMultipleScanBinding extends ViewDataBinding {
  @NonNull
  public final View background;

  @NonNull
  public final Button btnScanMore;

  /**
   * A ConstraintLayout Group controls the visibility of all the views it references at once.
   */
  @NonNull
  public final Group group;

  @NonNull
  public final TextView label;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final RecyclerView rvPictures;

  @NonNull
  public final TextView tvCount;

  /**
   * This view is typed as a Button, not a TextView.
   */
  @NonNull
  public final Button tvDone;

  @NonNull
  public final TextView tvTotal;

  @Bindable
  protected String mCount;

  @Bindable
  protected LotItemsItem mItem;

  /**
   * The switch fields are boxed Booleans, so each can be null as well as true or false; any code
   * that unboxes one must handle null first.
   */
  @Bindable
  protected Boolean mShowDone;

  @Bindable
  protected Boolean mShowLastItem;

  @Bindable
  protected Boolean mShowLoading;

  @Bindable
  protected Boolean mShowScanMore;

  @Bindable
  protected Boolean mShowTvCount;

  @Bindable
  protected String mTotal;

  /**
   * Stores each view reference in its final field; the three leading arguments go to
   * ViewDataBinding.
   */
  protected LayoutMultipleScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View background, Button btnScanMore, Group group, TextView label, ProgressBar progressBar,
      RecyclerView rvItems, RecyclerView rvPictures, TextView tvCount, Button tvDone,
      TextView tvTotal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.background = background;
    this.btnScanMore = btnScanMore;
    this.group = group;
    this.label = label;
    this.progressBar = progressBar;
    this.rvItems = rvItems;
    this.rvPictures = rvPictures;
    this.tvCount = tvCount;
    this.tvDone = tvDone;
    this.tvTotal = tvTotal;
  }

  public abstract void setCount(@Nullable String count);

  @Nullable
  public String getCount() {
    return mCount;
  }

  public abstract void setItem(@Nullable LotItemsItem item);

  @Nullable
  public LotItemsItem getItem() {
    return mItem;
  }

  public abstract void setShowDone(@Nullable Boolean showDone);

  @Nullable
  public Boolean getShowDone() {
    return mShowDone;
  }

  public abstract void setShowLastItem(@Nullable Boolean showLastItem);

  @Nullable
  public Boolean getShowLastItem() {
    return mShowLastItem;
  }

  public abstract void setShowLoading(@Nullable Boolean showLoading);

  @Nullable
  public Boolean getShowLoading() {
    return mShowLoading;
  }

  public abstract void setShowScanMore(@Nullable Boolean showScanMore);

  @Nullable
  public Boolean getShowScanMore() {
    return mShowScanMore;
  }

  public abstract void setShowTvCount(@Nullable Boolean showTvCount);

  @Nullable
  public Boolean getShowTvCount() {
    return mShowTvCount;
  }

  public abstract void setTotal(@Nullable String total);

  @Nullable
  public String getTotal() {
    return mTotal;
  }

  @NonNull
  public static LayoutMultipleScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; when attachToRoot is true, the inflated view is added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMultipleScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMultipleScanBinding>inflateInternal(inflater, R.layout.layout_multiple_scan, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMultipleScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMultipleScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attach, so the returned root has no parent.
    return ViewDataBinding.<LayoutMultipleScanBinding>inflateInternal(inflater, R.layout.layout_multiple_scan, null, false, component);
  }

  public static LayoutMultipleScanBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from layout_multiple_scan instead of inflating a new
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMultipleScanBinding bind(@NonNull View view, @Nullable Object component) {
    // The component may be null, as the parameter annotation allows.
    return (LayoutMultipleScanBinding)bind(component, view, R.layout.layout_multiple_scan);
  }
}
