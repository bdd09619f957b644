/*
 * Registers the idiom_guess group's two routes, pairing the activity GuessGameActivity with the
 * fragment GuessGameFragment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameActivity;
import com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameFragment;

import java.util.Map;

public class ARouter$$Group$$idiom_guess implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/idiom_guess/GuessGameActivity", RouteMeta.build(RouteType.ACTIVITY, GuessGameActivity.class, "/idiom_guess/guessgameactivity", "idiom_guess", null, -1, -2147483648));
    // Only the route type and the class differ from the activity entry above, and the path is
    // again the key lower-cased.
    atlas.put("/idiom_guess/GuessGameFragment", RouteMeta.build(RouteType.FRAGMENT, GuessGameFragment.class, "/idiom_guess/guessgamefragment", "idiom_guess", null, -1, -2147483648));
  }
}
