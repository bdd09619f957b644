/*
 * Registers three routes for the home_info group in the caller's map: an activity, a fragment and
 * a provider. The fragment type marks ChatFragment as a fragment target rather than a screen to
 * start.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elvotro.crazyidiom.home_info.ChatActivity;
import com.elvotro.crazyidiom.home_info.ChatFragment;
import com.elvotro.crazyidiom.home_info.service.ChatServiceImpl;

import java.util.Map;

public class ARouter$$Group$$home_info implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/home_info/ChatActivity", RouteMeta.build(RouteType.ACTIVITY, ChatActivity.class, "/home_info/chatactivity", "home_info", null, -1, -2147483648));
    atlas.put("/home_info/ChatFragment", RouteMeta.build(RouteType.FRAGMENT, ChatFragment.class, "/home_info/chatfragment", "home_info", null, -1, -2147483648));
    // The key /home_info/IChatService does not match the class ChatServiceImpl, so the service
    // must be looked up by this key rather than by its class name.
    atlas.put("/home_info/IChatService", RouteMeta.build(RouteType.PROVIDER, ChatServiceImpl.class, "/home_info/ichatservice", "home_info", null, -1, -2147483648));
  }
}
