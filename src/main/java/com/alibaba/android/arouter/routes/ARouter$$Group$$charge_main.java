/*
 * Registers one activity route in the charge_main group, so the path
 * /charge_main/SimpleWebViewActivity starts SimpleWebViewActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elraro.charge.ui.SimpleWebViewActivity;

import java.util.Map;

public class ARouter$$Group$$charge_main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A put under an existing key overwrites the previous RouteMeta, so this key must stay unique
    // within the map it fills.
    atlas.put("/charge_main/SimpleWebViewActivity", RouteMeta.build(RouteType.ACTIVITY, SimpleWebViewActivity.class, "/charge_main/simplewebviewactivity", "charge_main", null, -1, -2147483648));
  }
}
