/*
 * Adds the idiom_answer group's two routes, pairing the activity AnswerGameActivity with the
 * fragment AnswerGameFragment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameActivity;
import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameFragment;

import java.util.Map;

public class ARouter$$Group$$idiom_answer implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/idiom_answer/AnswerGameActivity", RouteMeta.build(RouteType.ACTIVITY, AnswerGameActivity.class, "/idiom_answer/answergameactivity", "idiom_answer", null, -1, -2147483648));
    // The fragment entry sits in the same group as the activity, so both are loaded together
    // whenever loadInto is called for this group.
    atlas.put("/idiom_answer/AnswerGameFragment", RouteMeta.build(RouteType.FRAGMENT, AnswerGameFragment.class, "/idiom_answer/answergamefragment", "idiom_answer", null, -1, -2147483648));
  }
}
