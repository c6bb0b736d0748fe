package com.belvilor.equipbid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belvilor.equipbid.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding for dialog_text_input (written by hand, as no data binding compiler runs in this build):
 * the text field, its layout and the continue button, plus the hint variable shown in the field.
 */
public abstract class DialogTextInputBinding extends ViewDataBinding {
  @NonNull
  public final Button conti;

  @NonNull
  public final EditText etupc;

  @NonNull
  public final TextInputLayout tilupc;

  @Bindable
  protected String mHint;

  protected DialogTextInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button conti, EditText etupc, TextInputLayout tilupc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conti = conti;
    this.etupc = etupc;
    this.tilupc = tilupc;
  }

  public abstract void setHint(@Nullable String hint);

  @Nullable
  public String getHint() {
    return mHint;
  }

  @NonNull
  public static DialogTextInputBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller adds the root view (here: a dialog's content view).
    return ViewDataBinding.<DialogTextInputBinding>inflateInternal(inflater, R.layout.dialog_text_input, null, false, DataBindingUtil.getDefaultComponent());
  }
}
