/*
 * Declares the views and two variables, a User and a click listener, for the item_users layout,
 * along with the static factories that inflate or bind it. Each factory without a component
 * argument passes DataBindingUtil's default component to its deprecated overload. That overload
 * calls ViewDataBinding's inflateInternal or bind with R.layout.item_users. The variable setters
 * are abstract, and the getters return the protected fields, which stay null until they are set.
 */
package com.belvilor.equipbid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.User;

public abstract class ItemUsersBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final TextView textEmail;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textRole;

  @NonNull
  public final TextView textRoleLabel;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textStatusLabel;

  @NonNull
  public final TextView textVerificationCode;

  @Bindable
  protected View.OnClickListener mOnClick;

  @Bindable
  protected User mUser;

  /**
   * The constructor only stores the view references in their final fields; the binding component,
   * the root and the local field count go to ViewDataBinding.
   */
  protected ItemUsersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivMenu, TextView textEmail, TextView textName, TextView textRole,
      TextView textRoleLabel, TextView textStatus, TextView textStatusLabel,
      TextView textVerificationCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMenu = ivMenu;
    this.textEmail = textEmail;
    this.textName = textName;
    this.textRole = textRole;
    this.textRoleLabel = textRoleLabel;
    this.textStatus = textStatus;
    this.textStatusLabel = textStatusLabel;
    this.textVerificationCode = textVerificationCode;
  }

  public abstract void setOnClick(@Nullable View.OnClickListener onClick);

  @Nullable
  public View.OnClickListener getOnClick() {
    return mOnClick;
  }

  public abstract void setUser(@Nullable User user);

  @Nullable
  public User getUser() {
    return mUser;
  }

  @NonNull
  public static ItemUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; when attachToRoot is true, the inflated view is added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemUsersBinding>inflateInternal(inflater, R.layout.item_users, root, attachToRoot, component);
  }

  @NonNull
  public static ItemUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attach, so the inflated view is not attached to any
    // parent.
    return ViewDataBinding.<ItemUsersBinding>inflateInternal(inflater, R.layout.item_users, null, false, component);
  }

  public static ItemUsersBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from item_users instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemUsersBinding bind(@NonNull View view, @Nullable Object component) {
    // The component may be null, as the parameter annotation allows.
    return (ItemUsersBinding)bind(component, view, R.layout.item_users);
  }
}
