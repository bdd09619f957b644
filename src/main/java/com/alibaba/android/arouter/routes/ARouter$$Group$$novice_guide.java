/*
 * Registers the novice_guide group's single provider route, which points at NoviceGuideService in
 * the map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elvotro.novice_guide.service.NoviceGuideService;

import java.util.Map;

public class ARouter$$Group$$novice_guide implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key is spelled NoivceGuideService, unlike the class NoviceGuideService, so lookups must
    // use the key's own spelling.
    atlas.put("/novice_guide/NoivceGuideService", RouteMeta.build(RouteType.PROVIDER, NoviceGuideService.class, "/novice_guide/noivceguideservice", "novice_guide", null, -1, -2147483648));
  }
}
