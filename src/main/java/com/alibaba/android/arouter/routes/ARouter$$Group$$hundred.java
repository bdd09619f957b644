/*
 * Registers two routes for the hundred group: HundredFragment as a fragment and
 * IHundredServiceImpl as a provider.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elraro.hundred.service.IHundredServiceImpl;
import com.elraro.hundred.ui.HundredFragment;

import java.util.Map;

public class ARouter$$Group$$hundred implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/hundred/HundredFragment", RouteMeta.build(RouteType.FRAGMENT, HundredFragment.class, "/hundred/hundredfragment", "hundred", null, -1, -2147483648));
    // The key ends in IHundredServiceImp while the class is IHundredServiceImpl, so lookups must
    // use this key exactly as written.
    atlas.put("/hundred/IHundredServiceImp", RouteMeta.build(RouteType.PROVIDER, IHundredServiceImpl.class, "/hundred/ihundredserviceimp", "hundred", null, -1, -2147483648));
  }
}
