/*
 * Declares the typed view holder for the fragment_pallet_lot layout, with one public final
 * reference for each view that has an id. Each reference is set once in the constructor and never
 * reassigned, so callers reach widgets directly instead of through findViewById. The class
 * declares no bindable variables, and its flag handling is left to the concrete subclass. The
 * inflate overloads build new views from R.layout.fragment_pallet_lot and return the binding,
 * while bind wraps a hierarchy that is already inflated. Overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent() on to the deprecated overload that takes one.
 */
package com.belvilor.equipbid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.utils.CustomSearchableSpinner;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentPalletLotBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout additonalDetailsLayout;

  @NonNull
  public final Button btnAddItem;

  /**
   * btnCamera, btnCode, btnGallery and btnScan use the FloatingActionButton from the
   * com.github.clans.fab library, the same library as menuAdd, not the Material component.
   */
  @NonNull
  public final FloatingActionButton btnCamera;

  @NonNull
  public final FloatingActionButton btnCode;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final FloatingActionButton btnGallery;

  @NonNull
  public final FloatingActionButton btnScan;

  @NonNull
  public final Button btnScanMultiple;

  @NonNull
  public final ImageView copyIcon;

  @NonNull
  public final ImageView descriptionInfo;

  @NonNull
  public final RelativeLayout disableLayout;

  @NonNull
  public final EditText etBrand;

  @NonNull
  public final EditText etColor;

  @NonNull
  public final EditText etDescription;

  @NonNull
  public final EditText etDimension;

  @NonNull
  public final EditText etLocation;

  @NonNull
  public final EditText etModel;

  @NonNull
  public final EditText etQuantity;

  @NonNull
  public final EditText etReservePrice;

  @NonNull
  public final EditText etSellerId;

  @NonNull
  public final EditText etStartPrice;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final EditText etUpc;

  /**
   * This is one of three RecyclerView references. This class sets no adapter on any of them, so
   * they stay empty until the owning code attaches one.
   */
  @NonNull
  public final RecyclerView imagesRecyclerview;

  @NonNull
  public final LinearLayout itemTotalContainer;

  @NonNull
  public final RecyclerView lotItemRecyclerview;

  @NonNull
  public final FloatingActionMenu menuAdd;

  @NonNull
  public final RadioButton rbNo;

  @NonNull
  public final RadioButton rbYes;

  @NonNull
  public final RecyclerView recyclerview;

  /**
   * rgTaxable and the rbYes and rbNo buttons are kept as separate references, so the selection can
   * be read from the group or from each button's checked state.
   */
  @NonNull
  public final RadioGroup rgTaxable;

  @NonNull
  public final CustomSearchableSpinner spCategory;

  @NonNull
  public final LinearLayout textDataLayout;

  @NonNull
  public final TextInputLayout tilBrand;

  @NonNull
  public final TextInputLayout tilColor;

  @NonNull
  public final TextInputLayout tilDescription;

  @NonNull
  public final TextInputLayout tilDimension;

  @NonNull
  public final TextInputLayout tilLocation;

  @NonNull
  public final TextInputLayout tilModel;

  @NonNull
  public final TextInputLayout tilQuantity;

  @NonNull
  public final TextInputLayout tilReservePrice;

  @NonNull
  public final TextInputLayout tilSellerId;

  @NonNull
  public final TextInputLayout tilStartPrice;

  @NonNull
  public final TextInputLayout tilTitle;

  @NonNull
  public final TextInputLayout tilUpc;

  /**
   * totalItemCount, totalItemPrice, totalItemQty and totalPrice get no text from this class. Their
   * content is whatever the layout sets or whatever code holding this binding writes.
   */
  @NonNull
  public final TextView totalItemCount;

  @NonNull
  public final TextView totalItemPrice;

  @NonNull
  public final TextView totalItemQty;

  @NonNull
  public final TextView totalPrice;

  @NonNull
  public final TextView txtUploading;

  /**
   * Parameters follow the alphabetical order of the field names, not the layout order. A subclass
   * must pass views in exactly this order, because a swap between two of the twelve EditText or
   * twelve TextInputLayout parameters still compiles and silently wires the wrong widget.
   */
  protected FragmentPalletLotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout additonalDetailsLayout, Button btnAddItem, FloatingActionButton btnCamera,
      FloatingActionButton btnCode, Button btnDone, FloatingActionButton btnGallery,
      FloatingActionButton btnScan, Button btnScanMultiple, ImageView copyIcon,
      ImageView descriptionInfo, RelativeLayout disableLayout, EditText etBrand, EditText etColor,
      EditText etDescription, EditText etDimension, EditText etLocation, EditText etModel,
      EditText etQuantity, EditText etReservePrice, EditText etSellerId, EditText etStartPrice,
      EditText etTitle, EditText etUpc, RecyclerView imagesRecyclerview,
      LinearLayout itemTotalContainer, RecyclerView lotItemRecyclerview, FloatingActionMenu menuAdd,
      RadioButton rbNo, RadioButton rbYes, RecyclerView recyclerview, RadioGroup rgTaxable,
      CustomSearchableSpinner spCategory, LinearLayout textDataLayout, TextInputLayout tilBrand,
      TextInputLayout tilColor, TextInputLayout tilDescription, TextInputLayout tilDimension,
      TextInputLayout tilLocation, TextInputLayout tilModel, TextInputLayout tilQuantity,
      TextInputLayout tilReservePrice, TextInputLayout tilSellerId, TextInputLayout tilStartPrice,
      TextInputLayout tilTitle, TextInputLayout tilUpc, TextView totalItemCount,
      TextView totalItemPrice, TextView totalItemQty, TextView totalPrice, TextView txtUploading) {
    // The super call runs first, as Java requires. _localFieldCount is the number of observable
    // fields the base class tracks, and the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.additonalDetailsLayout = additonalDetailsLayout;
    this.btnAddItem = btnAddItem;
    this.btnCamera = btnCamera;
    this.btnCode = btnCode;
    this.btnDone = btnDone;
    this.btnGallery = btnGallery;
    this.btnScan = btnScan;
    this.btnScanMultiple = btnScanMultiple;
    this.copyIcon = copyIcon;
    this.descriptionInfo = descriptionInfo;
    this.disableLayout = disableLayout;
    this.etBrand = etBrand;
    this.etColor = etColor;
    this.etDescription = etDescription;
    this.etDimension = etDimension;
    this.etLocation = etLocation;
    this.etModel = etModel;
    this.etQuantity = etQuantity;
    this.etReservePrice = etReservePrice;
    this.etSellerId = etSellerId;
    this.etStartPrice = etStartPrice;
    this.etTitle = etTitle;
    this.etUpc = etUpc;
    this.imagesRecyclerview = imagesRecyclerview;
    this.itemTotalContainer = itemTotalContainer;
    this.lotItemRecyclerview = lotItemRecyclerview;
    this.menuAdd = menuAdd;
    this.rbNo = rbNo;
    this.rbYes = rbYes;
    this.recyclerview = recyclerview;
    this.rgTaxable = rgTaxable;
    this.spCategory = spCategory;
    this.textDataLayout = textDataLayout;
    this.tilBrand = tilBrand;
    this.tilColor = tilColor;
    this.tilDescription = tilDescription;
    this.tilDimension = tilDimension;
    this.tilLocation = tilLocation;
    this.tilModel = tilModel;
    this.tilQuantity = tilQuantity;
    this.tilReservePrice = tilReservePrice;
    this.tilSellerId = tilSellerId;
    this.tilStartPrice = tilStartPrice;
    this.tilTitle = tilTitle;
    this.tilUpc = tilUpc;
    this.totalItemCount = totalItemCount;
    this.totalItemPrice = totalItemPrice;
    this.totalItemQty = totalItemQty;
    this.totalPrice = totalPrice;
    this.txtUploading = txtUploading;
  }

  /**
   * Standard inflater rules apply: root supplies layout params, and the new views are added to it
   * only when attachToRoot is true.
   */
  @NonNull
  public static FragmentPalletLotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPalletLotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_pallet_lot and returns the binding created for
    // it, using component as the data binding component.
    return ViewDataBinding.<FragmentPalletLotBinding>inflateInternal(inflater, R.layout.fragment_pallet_lot, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPalletLotBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the views get no parent layout params and are not attached, so the caller
    // must add getRoot() to a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPalletLotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPalletLotBinding>inflateInternal(inflater, R.layout.fragment_pallet_lot, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_pallet_lot instead of inflating a new
   * one.
   */
  public static FragmentPalletLotBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPalletLotBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPalletLotBinding)bind(component, view, R.layout.fragment_pallet_lot);
  }
}
