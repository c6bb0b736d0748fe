/*
 * Declares the abstract binding for a scanned-item layout, exposing its FrameLayout root and count
 * TextView as fields, plus static helpers that inflate the layout or bind a view that already
 * exists. Each overload without a component passes DataBindingUtil's default component on to the
 * deprecated overload that takes one.
 */
package com.belvilor.equipbid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belvilor.equipbid.R;

public abstract class LayoutScannedItemBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextView tvCount;

  /**
   * After the base constructor, only the two view fields are set; the subclass passes in the views
   * it found in the layout.
   */
  protected LayoutScannedItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout root, TextView tvCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.tvCount = tvCount;
  }

  @NonNull
  public static LayoutScannedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated view is added to root; the binding is returned either
    // way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutScannedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutScannedItemBinding>inflateInternal(inflater, R.layout.layout_scanned_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutScannedItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutScannedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutScannedItemBinding>inflateInternal(inflater, R.layout.layout_scanned_item, null, false, component);
  }

  public static LayoutScannedItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutScannedItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view came from layout_scanned_item, since the lookup uses that layout's id.
    return (LayoutScannedItemBinding)bind(component, view, R.layout.layout_scanned_item);
  }
}
