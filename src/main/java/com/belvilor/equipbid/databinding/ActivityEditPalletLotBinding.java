/*
 * Declares the typed handle for the pallet lot edit screen, with one final field per view that the
 * layout gives an id to and a bindable loading flag whose setter is left to the concrete subclass.
 * The text inputs come in TextInputLayout and EditText pairs, alongside lists, radio buttons, a
 * category spinner, action buttons and totals views. Callers reach the screen through the static
 * inflate and bind factories. Each plain overload fetches the default component and forwards to a
 * deprecated one that names this layout resource. setIsLoading then decides which part of the
 * screen is visible once the pending bindings run.
 */
package com.belvilor.equipbid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.utils.CustomSearchableSpinner;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputLayout;

public abstract class ActivityEditPalletLotBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout additonalDetailsLayout;

  @NonNull
  public final Button btnAddItem;

  @NonNull
  public final FloatingActionButton btnCamera;

  @NonNull
  public final FloatingActionButton btnCode;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final FloatingActionButton btnGallery;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final FloatingActionButton btnScan;

  @NonNull
  public final Button btnScanMultiple;

  @NonNull
  public final ImageView descriptionInfo;

  @NonNull
  public final EditText etBrand;

  @NonNull
  public final EditText etColor;

  @NonNull
  public final EditText etCondition;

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
   * The subclass sets this group VISIBLE while isLoading is true and GONE otherwise. It is the
   * only field of this class whose state the binding itself changes.
   */
  @NonNull
  public final Group group;

  /**
   * This is one of five RecyclerViews on the screen. The binding sets no adapter or data on any of
   * them, so that is left to the code holding the binding.
   */
  @NonNull
  public final RecyclerView imagesRecyclerview;

  @NonNull
  public final LinearLayout itemTotalContainer;

  @NonNull
  public final RecyclerView lotImagesRecyclerview;

  @NonNull
  public final RecyclerView lotItemRecyclerview;

  @NonNull
  public final FloatingActionMenu menuAdd;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RadioButton rbNo;

  @NonNull
  public final RadioButton rbYes;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final RadioGroup rgTaxable;

  @NonNull
  public final CustomSearchableSpinner spCategory;

  @NonNull
  public final LinearLayout textDataLayout;

  /**
   * Each til field pairs by id name with the et field of the same suffix, for example til_title
   * with et_title, as listed in the subclass's id table.
   */
  @NonNull
  public final TextInputLayout tilBrand;

  @NonNull
  public final TextInputLayout tilColor;

  @NonNull
  public final TextInputLayout tilCondition;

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

  @NonNull
  public final TextView totalItemCount;

  @NonNull
  public final TextView totalItemQty;

  @NonNull
  public final TextView totalPrice;

  @NonNull
  public final RecyclerView upcimagesRecyclerview;

  @NonNull
  public final RelativeLayout updateBtn;

  /**
   * The flag is boxed, so it can be null before any value is set. The subclass reads it through
   * safeUnbox, so null acts like false: the form stays visible and the group stays hidden.
   */
  @Bindable
  protected Boolean mIsLoading;

  /**
   * Stores each view handed in by the subclass in its matching final field. The subclass takes the
   * views from fixed slots of its mapped array, so the parameter order must match the order in
   * which it casts them. _localFieldCount is the number of observable slots the base class
   * reserves, and it is 0 for this layout.
   */
  protected ActivityEditPalletLotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout additonalDetailsLayout, Button btnAddItem, FloatingActionButton btnCamera,
      FloatingActionButton btnCode, Button btnDone, FloatingActionButton btnGallery,
      Button btnRefresh, FloatingActionButton btnScan, Button btnScanMultiple,
      ImageView descriptionInfo, EditText etBrand, EditText etColor, EditText etCondition,
      EditText etDescription, EditText etDimension, EditText etLocation, EditText etModel,
      EditText etQuantity, EditText etReservePrice, EditText etSellerId, EditText etStartPrice,
      EditText etTitle, EditText etUpc, Group group, RecyclerView imagesRecyclerview,
      LinearLayout itemTotalContainer, RecyclerView lotImagesRecyclerview,
      RecyclerView lotItemRecyclerview, FloatingActionMenu menuAdd, ProgressBar progressBar,
      RadioButton rbNo, RadioButton rbYes, RecyclerView recyclerview, RadioGroup rgTaxable,
      CustomSearchableSpinner spCategory, LinearLayout textDataLayout, TextInputLayout tilBrand,
      TextInputLayout tilColor, TextInputLayout tilCondition, TextInputLayout tilDescription,
      TextInputLayout tilDimension, TextInputLayout tilLocation, TextInputLayout tilModel,
      TextInputLayout tilQuantity, TextInputLayout tilReservePrice, TextInputLayout tilSellerId,
      TextInputLayout tilStartPrice, TextInputLayout tilTitle, TextInputLayout tilUpc,
      TextView totalItemCount, TextView totalItemQty, TextView totalPrice,
      RecyclerView upcimagesRecyclerview, RelativeLayout updateBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.additonalDetailsLayout = additonalDetailsLayout;
    this.btnAddItem = btnAddItem;
    this.btnCamera = btnCamera;
    this.btnCode = btnCode;
    this.btnDone = btnDone;
    this.btnGallery = btnGallery;
    this.btnRefresh = btnRefresh;
    this.btnScan = btnScan;
    this.btnScanMultiple = btnScanMultiple;
    this.descriptionInfo = descriptionInfo;
    this.etBrand = etBrand;
    this.etColor = etColor;
    this.etCondition = etCondition;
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
    this.group = group;
    this.imagesRecyclerview = imagesRecyclerview;
    this.itemTotalContainer = itemTotalContainer;
    this.lotImagesRecyclerview = lotImagesRecyclerview;
    this.lotItemRecyclerview = lotItemRecyclerview;
    this.menuAdd = menuAdd;
    this.progressBar = progressBar;
    this.rbNo = rbNo;
    this.rbYes = rbYes;
    this.recyclerview = recyclerview;
    this.rgTaxable = rgTaxable;
    this.spCategory = spCategory;
    this.textDataLayout = textDataLayout;
    this.tilBrand = tilBrand;
    this.tilColor = tilColor;
    this.tilCondition = tilCondition;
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
    this.totalItemQty = totalItemQty;
    this.totalPrice = totalPrice;
    this.upcimagesRecyclerview = upcimagesRecyclerview;
    this.updateBtn = updateBtn;
  }

  /**
   * The implementation stores the value, marks it dirty, notifies observers of the property and
   * schedules a rebind. The views change only when the pending bindings run.
   */
  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  /**
   * Inflates with root as the parent. With attachToRoot false, the parent only supplies layout
   * parameters and the caller must add the returned root view itself, which is standard
   * LayoutInflater behaviour.
   */
  @NonNull
  public static ActivityEditPalletLotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditPalletLotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes this screen's layout resource, so the returned object is built for
    // activity_edit_pallet_lot. component is the DataBindingComponent handed to the binding and
    // may be null.
    return ViewDataBinding.<ActivityEditPalletLotBinding>inflateInternal(inflater, R.layout.activity_edit_pallet_lot, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, so the caller places the returned root view.
   */
  @NonNull
  public static ActivityEditPalletLotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditPalletLotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityEditPalletLotBinding>inflateInternal(inflater, R.layout.activity_edit_pallet_lot, null, false, component);
  }

  /**
   * Wraps a root view that was already inflated, reusing the default component. The cast assumes
   * the view came from activity_edit_pallet_lot.
   */
  public static ActivityEditPalletLotBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEditPalletLotBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityEditPalletLotBinding)bind(component, view, R.layout.activity_edit_pallet_lot);
  }
}
