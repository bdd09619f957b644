/*
 * Registers the debug group's two activity routes, DebugActivity and LevelDataDebugActivity, in
 * the map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elvotro.crazyidiom.debug.DebugActivity;
import com.elvotro.crazyidiom.debug.LevelDataDebugActivity;

import java.util.Map;

public class ARouter$$Group$$debug implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Putting an entry only stores metadata, and the class literal does not initialize the
    // activity class, so its static code does not run.
    atlas.put("/debug/DebugActivity", RouteMeta.build(RouteType.ACTIVITY, DebugActivity.class, "/debug/debugactivity", "debug", null, -1, -2147483648));
    atlas.put("/debug/LevelDataDebugActivity", RouteMeta.build(RouteType.ACTIVITY, LevelDataDebugActivity.class, "/debug/leveldatadebugactivity", "debug", null, -1, -2147483648));
  }
}
