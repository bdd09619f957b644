/*
 * Fills the gold_coin group with five routes: two provider classes for coin services and three
 * activities. loadInto writes each entry straight into the supplied map and returns nothing, so
 * the caller reads the routes from that map afterwards.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo360.crazyidiom.goldcoin.activity.PiggyBankTodayActivity;
import com.qihoo360.crazyidiom.goldcoin.activity.PiggyBankTomorrowActivity;
import com.qihoo360.crazyidiom.goldcoin.activity.WithdrawalActivity;
import com.qihoo360.crazyidiom.goldcoin.service.GoldCoinServiceImpl;
import com.qihoo360.crazyidiom.goldcoin.service.LargeGoldCoinServiceImpl;

import java.util.Map;

public class ARouter$$Group$$gold_coin implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The two provider entries come first, but a map's iteration order depends on its type, not on
    // the order of these puts.
    atlas.put("/gold_coin/GoldCoinServiceImpl", RouteMeta.build(RouteType.PROVIDER, GoldCoinServiceImpl.class, "/gold_coin/goldcoinserviceimpl", "gold_coin", null, -1, -2147483648));
    atlas.put("/gold_coin/LargeGoldCoinServiceImpl", RouteMeta.build(RouteType.PROVIDER, LargeGoldCoinServiceImpl.class, "/gold_coin/largegoldcoinserviceimpl", "gold_coin", null, -1, -2147483648));
    // Each activity entry uses its simple class name as the last key segment, so renaming a class
    // without changing its key leaves the route pointing at the new class only if this line is
    // updated too.
    atlas.put("/gold_coin/PiggyBankTodayActivity", RouteMeta.build(RouteType.ACTIVITY, PiggyBankTodayActivity.class, "/gold_coin/piggybanktodayactivity", "gold_coin", null, -1, -2147483648));
    atlas.put("/gold_coin/PiggyBankTomorrowActivity", RouteMeta.build(RouteType.ACTIVITY, PiggyBankTomorrowActivity.class, "/gold_coin/piggybanktomorrowactivity", "gold_coin", null, -1, -2147483648));
    atlas.put("/gold_coin/WithdrawalActivity", RouteMeta.build(RouteType.ACTIVITY, WithdrawalActivity.class, "/gold_coin/withdrawalactivity", "gold_coin", null, -1, -2147483648));
  }
}
