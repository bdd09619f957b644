/*
 * Fills the idiom_solitaire group with seven routes: four activities, two fragments and one
 * provider. The group name comes from the keys, not from the package the target classes live in.
 * loadInto only adds entries to the supplied map, overwriting any that share a key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo360.crazyidiom.idiombarrier.activity.AnswerGameSuccessActivity;
import com.qihoo360.crazyidiom.idiombarrier.activity.AnswerGameSuccessFragment;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameActivity;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameFragment;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameLevelActivity;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameSuccessActivity;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.service.IdiomSolitaireService;

import java.util.Map;

public class ARouter$$Group$$idiom_solitaire implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The success screen is registered both as an activity and as a fragment under separate keys,
    // so each must stay distinct for both entries to survive in the map.
    atlas.put("/idiom_solitaire/AnswerGameSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, AnswerGameSuccessActivity.class, "/idiom_solitaire/answergamesuccessactivity", "idiom_solitaire", null, -1, -2147483648));
    atlas.put("/idiom_solitaire/AnswerGameSuccessFragment", RouteMeta.build(RouteType.FRAGMENT, AnswerGameSuccessFragment.class, "/idiom_solitaire/answergamesuccessfragment", "idiom_solitaire", null, -1, -2147483648));
    atlas.put("/idiom_solitaire/GameActivity", RouteMeta.build(RouteType.ACTIVITY, GameActivity.class, "/idiom_solitaire/gameactivity", "idiom_solitaire", null, -1, -2147483648));
    atlas.put("/idiom_solitaire/GameFragment", RouteMeta.build(RouteType.FRAGMENT, GameFragment.class, "/idiom_solitaire/gamefragment", "idiom_solitaire", null, -1, -2147483648));
    atlas.put("/idiom_solitaire/GameLevelActivity", RouteMeta.build(RouteType.ACTIVITY, GameLevelActivity.class, "/idiom_solitaire/gamelevelactivity", "idiom_solitaire", null, -1, -2147483648));
    atlas.put("/idiom_solitaire/GameSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, GameSuccessActivity.class, "/idiom_solitaire/gamesuccessactivity", "idiom_solitaire", null, -1, -2147483648));
    // The key and stored path say IdiomBarrierService while the class is IdiomSolitaireService, so
    // callers reach this provider only through the key /idiom_solitaire/IdiomBarrierService.
    atlas.put("/idiom_solitaire/IdiomBarrierService", RouteMeta.build(RouteType.PROVIDER, IdiomSolitaireService.class, "/idiom_solitaire/idiombarrierservice", "idiom_solitaire", null, -1, -2147483648));
  }
}
