/*
 * Declares the typed view holder for fragment_pallet_multi_scan, with eight view references and
 * two bindable String variables, count and total. The setters are abstract and left to a generated
 * subclass. The getters return the protected fields as they stand, so they show whatever the
 * subclass last stored, or null before any value is set.
 */
package com.belvilor.equipbid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;

public abstract class FragmentPalletMultiScanBinding extends ViewDataBinding {
  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnScanMore;

  @NonNull
  public final LinearLayoutCompat layoutAction;

  @NonNull
  public final LinearLayout layoutTotal;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final TextView totalItemPrice;

  @NonNull
  public final TextView totalItemQty;

  @NonNull
  public final TextView totalPrice;

  @Bindable
  protected String mCount;

  @Bindable
  protected String mTotal;

  /**
   * Only view references are passed in, so mCount and mTotal start out null.
   */
  protected FragmentPalletMultiScanBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnDone, Button btnScanMore, LinearLayoutCompat layoutAction,
      LinearLayout layoutTotal, RecyclerView recyclerview, TextView totalItemPrice,
      TextView totalItemQty, TextView totalPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDone = btnDone;
    this.btnScanMore = btnScanMore;
    this.layoutAction = layoutAction;
    this.layoutTotal = layoutTotal;
    this.recyclerview = recyclerview;
    this.totalItemPrice = totalItemPrice;
    this.totalItemQty = totalItemQty;
    this.totalPrice = totalPrice;
  }

  /**
   * The concrete binding decides how a new count is stored and when the views refresh, and the
   * annotation allows null.
   */
  public abstract void setCount(@Nullable String count);

  @Nullable
  public String getCount() {
    return mCount;
  }

  public abstract void setTotal(@Nullable String total);

  @Nullable
  public String getTotal() {
    return mTotal;
  }

  @NonNull
  public static FragmentPalletMultiScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPalletMultiScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPalletMultiScanBinding>inflateInternal(inflater, R.layout.fragment_pallet_multi_scan, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the views are not attached and the caller adds getRoot() to a hierarchy
   * itself.
   */
  @NonNull
  public static FragmentPalletMultiScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPalletMultiScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPalletMultiScanBinding>inflateInternal(inflater, R.layout.fragment_pallet_multi_scan, null, false, component);
  }

  public static FragmentPalletMultiScanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPalletMultiScanBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPalletMultiScanBinding)bind(component, view, R.layout.fragment_pallet_multi_scan);
  }
}
