/*
 * Adds one provider route to the float_ball group, mapping /float_ball/FloatBallServiceImp to the
 * class FloatBallServiceImp.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elvotro.crazyidiom.float_ball.FloatBallServiceImp;

import java.util.Map;

public class ARouter$$Group$$float_ball implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key ends in FloatBallServiceImp and the stored path is that key in lower case.
    atlas.put("/float_ball/FloatBallServiceImp", RouteMeta.build(RouteType.PROVIDER, FloatBallServiceImp.class, "/float_ball/floatballserviceimp", "float_ball", null, -1, -2147483648));
  }
}
