/*
 * Adds the reward group's single provider route, mapping the path /reward/RewardService to
 * RewardServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elraro.crazyanswer.RewardServiceImpl;

import java.util.Map;

public class ARouter$$Group$$reward implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key names RewardService rather than the implementation class, so callers look this route
    // up by the key, not by the class name.
    atlas.put("/reward/RewardService", RouteMeta.build(RouteType.PROVIDER, RewardServiceImpl.class, "/reward/rewardservice", "reward", null, -1, -2147483648));
  }
}
