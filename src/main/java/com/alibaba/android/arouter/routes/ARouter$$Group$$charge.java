/*
 * Fills the router's table for the charge group with nine routes: seven open activities and two
 * name provider classes. loadInto only writes into the map it is handed, so the caller owns that
 * map and decides when this group is loaded. Nothing is read back or cached here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elraro.charge.battery_repair.ui.BatteryRepairActivity;
import com.elraro.charge.lower_temperature.ui.LowerTemperatureActivity;
import com.elraro.charge.power_saving_optimization.PowerSavingOptimizationActivity;
import com.elraro.charge.result.ResultActivity;
import com.elraro.charge.service.MainServiceImp;
import com.elraro.charge.service.StartPowerSavingResultServiceImpl;
import com.elraro.charge.ui.ChargeWithdrawActivity;
import com.elraro.charge.ui.MainActivity;
import com.elraro.charge.ui.TransparentActivity;

import java.util.Map;

public class ARouter$$Group$$charge implements IRouteGroup {
  /**
   * Each put replaces any entry already stored under the same key, so loading this group twice
   * leaves the same nine entries. A null atlas throws NullPointerException on the first put.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A class literal does not initialize its class, so filling the map runs none of the targets'
    // static code. The remaining arguments are the lower-cased path, the group name, no
    // parameter-type map, priority -1 and extra Integer.MIN_VALUE.
    atlas.put("/charge/BatteryRepairActivity", RouteMeta.build(RouteType.ACTIVITY, BatteryRepairActivity.class, "/charge/batteryrepairactivity", "charge", null, -1, -2147483648));
    atlas.put("/charge/LowerTemperatureActivity", RouteMeta.build(RouteType.ACTIVITY, LowerTemperatureActivity.class, "/charge/lowertemperatureactivity", "charge", null, -1, -2147483648));
    atlas.put("/charge/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/charge/mainactivity", "charge", null, -1, -2147483648));
    atlas.put("/charge/MainServiceImp", RouteMeta.build(RouteType.PROVIDER, MainServiceImp.class, "/charge/mainserviceimp", "charge", null, -1, -2147483648));
    atlas.put("/charge/PowerSavingOptimizationActivity", RouteMeta.build(RouteType.ACTIVITY, PowerSavingOptimizationActivity.class, "/charge/powersavingoptimizationactivity", "charge", null, -1, -2147483648));
    atlas.put("/charge/ResultActivity", RouteMeta.build(RouteType.ACTIVITY, ResultActivity.class, "/charge/resultactivity", "charge", null, -1, -2147483648));
    atlas.put("/charge/StartPowerSavingResultServiceImpl", RouteMeta.build(RouteType.PROVIDER, StartPowerSavingResultServiceImpl.class, "/charge/startpowersavingresultserviceimpl", "charge", null, -1, -2147483648));
    atlas.put("/charge/TransparentActivity", RouteMeta.build(RouteType.ACTIVITY, TransparentActivity.class, "/charge/transparentactivity", "charge", null, -1, -2147483648));
    // The key /charge/WithdrawActivity does not match the class name ChargeWithdrawActivity, so
    // callers must navigate by this key rather than by the class name.
    atlas.put("/charge/WithdrawActivity", RouteMeta.build(RouteType.ACTIVITY, ChargeWithdrawActivity.class, "/charge/withdrawactivity", "charge", null, -1, -2147483648));
  }
}
