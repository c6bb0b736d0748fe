/*
 * Declares the typed handle for the barcode scanner screen layout. It holds the included
 * multi-scan layout's binding and the scanner view, and offers static factories that either
 * inflate the layout or attach to a root view that is already inflated. Each factory without a
 * component argument fetches the default component from DataBindingUtil and forwards to the
 * deprecated overload, which inflates or binds this one layout resource. The concrete subclass
 * fills in both fields during construction.
 */
package com.belvilor.equipbid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belvilor.equipbid.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public abstract class ActivityBarcodeScannerBinding extends ViewDataBinding {
  @NonNull
  public final LayoutMultipleScanBinding layoutMultipleScan;

  @NonNull
  public final ZXingScannerView scanner;

  /**
   * Both fields are final and set once here. The subclass supplies them from its mapped view
   * array. _localFieldCount tells the base class how many observable slots to track, and the
   * subclass passes 1.
   */
  protected ActivityBarcodeScannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutMultipleScanBinding layoutMultipleScan, ZXingScannerView scanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutMultipleScan = layoutMultipleScan;
    this.scanner = scanner;
  }

  @NonNull
  public static ActivityBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBarcodeScannerBinding>inflateInternal(inflater, R.layout.activity_barcode_scanner, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBarcodeScannerBinding>inflateInternal(inflater, R.layout.activity_barcode_scanner, null, false, component);
  }

  public static ActivityBarcodeScannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBarcodeScannerBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityBarcodeScannerBinding)bind(component, view, R.layout.activity_barcode_scanner);
  }
}
