/*
 * Registers the "strength" group's single route. loadInto puts a provider entry for
 * StrengthServiceImpl into the router's map under "/strength/StrengthServiceImpl", while RouteMeta
 * carries the lower-cased path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo360.crazyidiom.strength.service.StrengthServiceImpl;

import java.util.Map;

/**
 * Route table for group "strength": the strength provider.
 */
public class ARouter$$Group$$strength implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/strength/StrengthServiceImpl", RouteMeta.build(RouteType.PROVIDER, StrengthServiceImpl.class, "/strength/strengthserviceimpl", "strength", null, -1, -2147483648));
  }
}
