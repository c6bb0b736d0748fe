package com.belvilor.equipbid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belvilor.equipbid.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Binding for activity_verify_code (written by hand, as no data binding compiler runs in this
 * build): the code field, the continue button and the back-to-sign-in label, plus the hint
 * variable shown in the code field.
 */
public abstract class ActivityVerifyCodeBinding extends ViewDataBinding {
  @NonNull
  public final Button conti;

  @NonNull
  public final TextInputEditText etupc;

  @NonNull
  public final TextView labelSignIn;

  @Bindable
  protected String mHint;

  protected ActivityVerifyCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button conti, TextInputEditText etupc, TextView labelSignIn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conti = conti;
    this.etupc = etupc;
    this.labelSignIn = labelSignIn;
  }

  public abstract void setHint(@Nullable String hint);

  @Nullable
  public String getHint() {
    return mHint;
  }

  @NonNull
  public static ActivityVerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given; the activity passes the root view to setContentView.
    return ViewDataBinding.<ActivityVerifyCodeBinding>inflateInternal(inflater, R.layout.activity_verify_code, null, false, DataBindingUtil.getDefaultComponent());
  }
}
