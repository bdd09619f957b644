/*
 * Registers a single provider route in the cash group, so that the path /cash/ICashService
 * resolves to CashServiceImpl once loadInto has filled the caller's map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo360.crazyidiom.appdata.account.CashServiceImpl;

import java.util.Map;

public class ARouter$$Group$$cash implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps its mixed case while the path stored inside RouteMeta is lower-cased, so
    // lookups must use the key exactly as written here.
    atlas.put("/cash/ICashService", RouteMeta.build(RouteType.PROVIDER, CashServiceImpl.class, "/cash/icashservice", "cash", null, -1, -2147483648));
  }
}
