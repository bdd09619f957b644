/*
 * Resolves data-binding classes for five app layouts. A layout resource id is first translated to
 * a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag, which must read
 * "layout/<name>_0", then picks the binding class, and a mismatched tag throws instead of binding
 * the wrong class. getLayoutId runs the other way, from tag string to resource id, through the
 * lazily built InnerLayoutIdLookup map. collectDependencies adds the base-adapters mapper, so
 * layouts outside these five can be served by it.
 */
package com.elraro.charge;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import syratia.BatteryRepairBinding;
import syratia.ChargeDialogBinding2;
import syratia.ChargeWithdrawBinding;
import syratia.ItemWithdrawListBinding;
import syratia.ItemWithdrawRecordBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 means
   * "not one of ours".
   */
  private static final int LAYOUT_ACTIVITYBATTERYREPAIR = 1;

  private static final int LAYOUT_ACTIVITYWITHDRAW = 2;

  private static final int LAYOUT_DIALOGWITHDRAWRECORD = 3;

  private static final int LAYOUT_WITHDRAWLISTITEM = 4;

  private static final int LAYOUT_WITHDRAWRECORDITEM = 5;

  /**
   * Sized for exactly the five entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_battery_repair, LAYOUT_ACTIVITYBATTERYREPAIR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_withdraw, LAYOUT_ACTIVITYWITHDRAW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_withdraw_record, LAYOUT_DIALOGWITHDRAWRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.withdraw_list_item, LAYOUT_WITHDRAWLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.withdraw_record_item, LAYOUT_WITHDRAWRECORDITEM);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An unknown resource id, such as a layout from another module, comes back as 0. It fails the
    // check below and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag cannot be matched to a layout variant, so this throws rather than
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBATTERYREPAIR: {
          // Putting the constant first keeps equals usable for any tag object; a tag of another
          // type or name fails and reaches the throw.
          if("layout/activity_battery_repair_0".equals(tag)) {
            return new BatteryRepairBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_battery_repair is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWITHDRAW: {
          if("layout/activity_withdraw_0".equals(tag)) {
            return new ChargeWithdrawBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_withdraw is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGWITHDRAWRECORD: {
          if("layout/dialog_withdraw_record_0".equals(tag)) {
            return new ChargeDialogBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_withdraw_record is invalid. Received: " + tag);
        }
        case  LAYOUT_WITHDRAWLISTITEM: {
          if("layout/withdraw_list_item_0".equals(tag)) {
            return new ItemWithdrawListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for withdraw_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WITHDRAWRECORDITEM: {
          if("layout/withdraw_record_item_0".equals(tag)) {
            return new ItemWithdrawRecordBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for withdraw_record_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * This is the multi-root variant. Null or empty input yields null. For a known layout it only
   * requires the first view to carry a tag, and it returns null in every case.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // An unknown tag, null included, finds no entry and maps to 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * A nested holder means Java builds the map during class initialization on the first getLayoutId
   * call, not when the mapper loads.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_battery_repair_0", R.layout.activity_battery_repair);
      sKeys.put("layout/activity_withdraw_0", R.layout.activity_withdraw);
      sKeys.put("layout/dialog_withdraw_record_0", R.layout.dialog_withdraw_record);
      sKeys.put("layout/withdraw_list_item_0", R.layout.withdraw_list_item);
      sKeys.put("layout/withdraw_record_item_0", R.layout.withdraw_record_item);
    }
  }
}
