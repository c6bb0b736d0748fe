/*
 * Turns a layout resource id and its root view into the matching binding object, and answers the
 * reverse lookups the binding library asks for. getDataBinder first maps the resource id through
 * INTERNAL_LAYOUT_ID_LOOKUP to a local number from 1 to 11. It then checks the root's tag against
 * that layout and only then builds the binding; an id missing from the table gives null.
 * getLayoutId goes from a root tag back to the resource id, and convertBrIdToString goes from a BR
 * id to its variable name. The three tables and the switch must list the same eleven layouts, so
 * adding a layout means a new constant, an entry in both layout tables and a new case.
 */
package com.belvilor.equipbid;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvilor.equipbid.databinding.ActivityBarcodeScannerBindingImpl;
import com.belvilor.equipbid.databinding.ActivityEditPalletLotBindingImpl;
import com.belvilor.equipbid.databinding.ActivityTextScanBindingImpl;
import com.belvilor.equipbid.databinding.ActivityUserListBindingImpl;
import com.belvilor.equipbid.databinding.ActivityVerifyCodeBindingImpl;
import com.belvilor.equipbid.databinding.DialogTextInputBindingImpl;
import com.belvilor.equipbid.databinding.FragmentPalletLotBindingImpl;
import com.belvilor.equipbid.databinding.FragmentPalletMultiScanBindingImpl;
import com.belvilor.equipbid.databinding.ItemUsersBindingImpl;
import com.belvilor.equipbid.databinding.LayoutMultipleScanBindingImpl;
import com.belvilor.equipbid.databinding.LayoutScannedItemBindingImpl;

import java.util.HashMap;

/**
 * The app's binding mapper, as the data binding compiler would generate it (no compiler runs in
 * this build): layout id -> binding class. Each binding layout's root carries the tag
 * "layout/<name>_0", which is checked before the binding is built.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYBARCODESCANNER = 1;

  private static final int LAYOUT_ACTIVITYEDITPALLETLOT = 2;

  private static final int LAYOUT_ACTIVITYTEXTSCAN = 3;

  private static final int LAYOUT_ACTIVITYUSERLIST = 4;

  private static final int LAYOUT_ACTIVITYVERIFYCODE = 5;

  private static final int LAYOUT_DIALOGTEXTINPUT = 6;

  private static final int LAYOUT_FRAGMENTPALLETLOT = 7;

  private static final int LAYOUT_FRAGMENTPALLETMULTISCAN = 8;

  private static final int LAYOUT_ITEMUSERS = 9;

  private static final int LAYOUT_LAYOUTMULTIPLESCAN = 10;

  private static final int LAYOUT_LAYOUTSCANNEDITEM = 11;

  /**
   * The capacity of 11 matches the eleven layouts; it only presizes the array, which still grows
   * if more are put.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_barcode_scanner, LAYOUT_ACTIVITYBARCODESCANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_pallet_lot, LAYOUT_ACTIVITYEDITPALLETLOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_text_scan, LAYOUT_ACTIVITYTEXTSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_list, LAYOUT_ACTIVITYUSERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_verify_code, LAYOUT_ACTIVITYVERIFYCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_text_input, LAYOUT_DIALOGTEXTINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pallet_lot, LAYOUT_FRAGMENTPALLETLOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pallet_multi_scan, LAYOUT_FRAGMENTPALLETMULTISCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_users, LAYOUT_ITEMUSERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_multiple_scan, LAYOUT_LAYOUTMULTIPLESCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_scanned_item, LAYOUT_LAYOUTSCANNEDITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.item_users gives 9 and reaches the item_users case, while any other
    // app or library layout id gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // The tag marks which layout the root came from, so a view inflated from a different file
      // cannot be bound with the wrong class.
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The lookup only holds the values 1 to 11 and each has a case here, so no value that passes
      // the check above falls through the switch.
      switch (localizedLayoutId) {
        case LAYOUT_ACTIVITYBARCODESCANNER: {
          // Calling equals on the literal also rejects a tag of any other type; a root tagged for
          // another layout, say "layout/item_users_0" under activity_barcode_scanner, goes to the
          // throw below.
          if ("layout/activity_barcode_scanner_0".equals(tag)) {
            return new ActivityBarcodeScannerBindingImpl(component, view);
          }
          // The received tag goes into the message, so a mix-up between two layouts can be seen
          // from the exception alone.
          throw new IllegalArgumentException("The tag for activity_barcode_scanner is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYEDITPALLETLOT: {
          if ("layout/activity_edit_pallet_lot_0".equals(tag)) {
            return new ActivityEditPalletLotBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_pallet_lot is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYTEXTSCAN: {
          if ("layout/activity_text_scan_0".equals(tag)) {
            return new ActivityTextScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_text_scan is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYUSERLIST: {
          if ("layout/activity_user_list_0".equals(tag)) {
            return new ActivityUserListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_list is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYVERIFYCODE: {
          if ("layout/activity_verify_code_0".equals(tag)) {
            return new ActivityVerifyCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_verify_code is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGTEXTINPUT: {
          if ("layout/dialog_text_input_0".equals(tag)) {
            return new DialogTextInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_text_input is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTPALLETLOT: {
          if ("layout/fragment_pallet_lot_0".equals(tag)) {
            return new FragmentPalletLotBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pallet_lot is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTPALLETMULTISCAN: {
          if ("layout/fragment_pallet_multi_scan_0".equals(tag)) {
            return new FragmentPalletMultiScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pallet_multi_scan is invalid. Received: " + tag);
        }
        case LAYOUT_ITEMUSERS: {
          if ("layout/item_users_0".equals(tag)) {
            return new ItemUsersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_users is invalid. Received: " + tag);
        }
        case LAYOUT_LAYOUTMULTIPLESCAN: {
          if ("layout/layout_multiple_scan_0".equals(tag)) {
            return new LayoutMultipleScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_multiple_scan is invalid. Received: " + tag);
        }
        case LAYOUT_LAYOUTSCANNEDITEM: {
          if ("layout/layout_scanned_item_0".equals(tag)) {
            return new LayoutScannedItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_scanned_item is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller that this mapper has no binding for the id; the library can then try
    // its other mappers.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only layouts with a <merge> root bind several root views; none of the app's layouts has one.
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: "layout/item_users_0" gives R.layout.item_users.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag gets the same 0 "no layout" answer as an unknown one.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw, so a tag missing from the table is turned into 0 first.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id that was never put, so any id outside 0 to 12 gives
    // null; for example, 4 gives "item".
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * As a nested holder, this table is only built the first time convertBrIdToString runs, not when
   * the mapper class loads.
   */
  private static class InnerBrLookup {
    /**
     * Thirteen entries, one for each BR id from 0 to 12; a new BR constant needs a line here too.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(13);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.count, "count");
      sKeys.put(BR.hint, "hint");
      sKeys.put(BR.isLoading, "isLoading");
      sKeys.put(BR.item, "item");
      sKeys.put(BR.onClick, "onClick");
      sKeys.put(BR.showDone, "showDone");
      sKeys.put(BR.showLastItem, "showLastItem");
      sKeys.put(BR.showLoading, "showLoading");
      sKeys.put(BR.showScanMore, "showScanMore");
      sKeys.put(BR.showTvCount, "showTvCount");
      sKeys.put(BR.total, "total");
      sKeys.put(BR.user, "user");
    }
  }

  /**
   * Built lazily on the first getLayoutId call, like InnerBrLookup; its keys are the root tags,
   * and its values are the resource ids.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      // Each key must equal the tag checked in getDataBinder for the same layout, or the round
      // trip from tag to id to binding breaks.
      sKeys.put("layout/activity_barcode_scanner_0", R.layout.activity_barcode_scanner);
      sKeys.put("layout/activity_edit_pallet_lot_0", R.layout.activity_edit_pallet_lot);
      sKeys.put("layout/activity_text_scan_0", R.layout.activity_text_scan);
      sKeys.put("layout/activity_user_list_0", R.layout.activity_user_list);
      sKeys.put("layout/activity_verify_code_0", R.layout.activity_verify_code);
      sKeys.put("layout/dialog_text_input_0", R.layout.dialog_text_input);
      sKeys.put("layout/fragment_pallet_lot_0", R.layout.fragment_pallet_lot);
      sKeys.put("layout/fragment_pallet_multi_scan_0", R.layout.fragment_pallet_multi_scan);
      sKeys.put("layout/item_users_0", R.layout.item_users);
      sKeys.put("layout/layout_multiple_scan_0", R.layout.layout_multiple_scan);
      sKeys.put("layout/layout_scanned_item_0", R.layout.layout_scanned_item);
    }
  }
}
