/*
 * Registers one route for the router's "self_update" group. loadInto adds a provider entry for
 * UpdateService to the map the router passes in. The key keeps its mixed case, while the path
 * stored in RouteMeta is all lower case.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo360.crazyidiom.selfupdate.UpdateService;

import java.util.Map;

/**
 * Route table for group "self_update": the update provider.
 */
public class ARouter$$Group$$self_update implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/self_update/UpdateService", RouteMeta.build(RouteType.PROVIDER, UpdateService.class, "/self_update/updateservice", "self_update", null, -1, -2147483648));
  }
}
