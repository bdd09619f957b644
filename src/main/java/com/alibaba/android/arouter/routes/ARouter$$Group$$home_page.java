/*
 * Adds the home_page group's routes to the caller's map: HomeActivity and NewUserGiftPackActivity
 * as activities, and HomeServiceImpl as a provider. Each entry repeats the group name in both the
 * key and the group argument.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.qihoo360.crazyidiom.homepage.NewUserGiftPackActivity;
import com.qihoo360.crazyidiom.homepage.service.HomeServiceImpl;

import java.util.Map;

public class ARouter$$Group$$home_page implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/home_page/HomeActivity", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/home_page/homeactivity", "home_page", null, -1, -2147483648));
    // Provider routes share the table with activity routes, and RouteType is the only field that
    // tells them apart.
    atlas.put("/home_page/HomeServiceImpl", RouteMeta.build(RouteType.PROVIDER, HomeServiceImpl.class, "/home_page/homeserviceimpl", "home_page", null, -1, -2147483648));
    // The stored path /home_page/newusergiftpackactivity is the key lower-cased, and the key
    // itself is what the map is indexed by.
    atlas.put("/home_page/NewUserGiftPackActivity", RouteMeta.build(RouteType.ACTIVITY, NewUserGiftPackActivity.class, "/home_page/newusergiftpackactivity", "home_page", null, -1, -2147483648));
  }
}
