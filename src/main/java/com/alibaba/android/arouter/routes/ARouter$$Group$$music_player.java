/*
 * Adds the music_player group's one route, registering MusicPlayerService as a provider under
 * /music_player/MusicPlayerService.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo360.crazyidiom.musicplayer.MusicPlayerService;

import java.util.Map;

public class ARouter$$Group$$music_player implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The route type is PROVIDER, so this entry names a service class rather than a screen, with
    // the lower-cased path stored inside RouteMeta.
    atlas.put("/music_player/MusicPlayerService", RouteMeta.build(RouteType.PROVIDER, MusicPlayerService.class, "/music_player/musicplayerservice", "music_player", null, -1, -2147483648));
  }
}
