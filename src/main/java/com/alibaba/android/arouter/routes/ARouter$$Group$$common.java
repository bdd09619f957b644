/*
 * Puts two activity routes into the caller's map for the common group. Each key is the group name
 * followed by the target activity's simple class name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo360.crazyidiom.common.animation.ReceiveCoinsAnimationActivity;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;

import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both entries share the same arguments apart from the class and the path: no parameter-type
    // map, priority -1 and extra Integer.MIN_VALUE. Nothing about how the animation screens are
    // opened is set here.
    atlas.put("/common/ReceiveCoinsAnimationActivity", RouteMeta.build(RouteType.ACTIVITY, ReceiveCoinsAnimationActivity.class, "/common/receivecoinsanimationactivity", "common", null, -1, -2147483648));
    atlas.put("/common/ReceiveRedPackageAnimationActivity", RouteMeta.build(RouteType.ACTIVITY, ReceiveRedPackageAnimationActivity.class, "/common/receiveredpackageanimationactivity", "common", null, -1, -2147483648));
  }
}
