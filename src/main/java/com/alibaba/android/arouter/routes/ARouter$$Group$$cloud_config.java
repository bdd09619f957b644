/*
 * Adds the cloud_config group's only route, which points the path
 * /cloud_config/CloudConfigServiceImpl at CloudConfigServiceImpl as a provider.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elvotro.crazyidiom.cloud_config.CloudConfigServiceImpl;

import java.util.Map;

public class ARouter$$Group$$cloud_config implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The provider type marks this entry as a service class rather than a screen, and the path
    // stored in RouteMeta is the lower-cased key.
    atlas.put("/cloud_config/CloudConfigServiceImpl", RouteMeta.build(RouteType.PROVIDER, CloudConfigServiceImpl.class, "/cloud_config/cloudconfigserviceimpl", "cloud_config", null, -1, -2147483648));
  }
}
