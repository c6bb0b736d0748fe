package com.belvilor.equipbid.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Binding for activity_text_scan (written by hand, as no data binding compiler runs in this
 * build): the code field, the continue button and the binding of the included multi-scan layout.
 * The showLoading variable is passed on to the included layout. The activity gets it from
 * DataBindingUtil.setContentView.
 */
public abstract class ActivityTextScanBinding extends ViewDataBinding {
  @NonNull
  public final Button conti;

  @NonNull
  public final TextInputEditText etskn;

  @NonNull
  public final LayoutMultipleScanBinding layoutMultipleScan;

  @Bindable
  protected Boolean mShowLoading;

  protected ActivityTextScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button conti, TextInputEditText etskn, LayoutMultipleScanBinding layoutMultipleScan) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conti = conti;
    this.etskn = etskn;
    this.layoutMultipleScan = layoutMultipleScan;
  }

  public abstract void setShowLoading(@Nullable Boolean showLoading);

  @Nullable
  public Boolean getShowLoading() {
    return mShowLoading;
  }
}
