/*
 * Adds one provider route, CriticalActionReporterImpl, to the charge_common group when loadInto is
 * called with the router's map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elraro.common.CriticalActionReporterImpl;

import java.util.Map;

public class ARouter$$Group$$charge_common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group string matches the key's first path segment, and the stored path is the key in
    // lower case.
    atlas.put("/charge_common/CriticalActionReporterImpl", RouteMeta.build(RouteType.PROVIDER, CriticalActionReporterImpl.class, "/charge_common/criticalactionreporterimpl", "charge_common", null, -1, -2147483648));
  }
}
