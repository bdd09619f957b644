/*
 * Shows the signed-in user's avatar and nickname, a reward balance and a version line, and routes
 * taps on its rows. The user-info and reward services are looked up through Router on first use in
 * updateViews and kept in fields. updateViews runs once the view is created, and again each time
 * the fragment is shown while resumed. The avatar and nickname are redrawn by refreshUserDisplay,
 * which is reached directly when user info is already cached, or through callbacks after an info
 * refresh, a login or a settings dialog. onClick dispatches on the tapped view's id to login,
 * withdraw, web page, analytics and debug actions.
 */
package com.elraro.charge.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.StatsReporter;
import syratia.PermissionState;
import syratia.Router;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.elraro.charge.R;
import com.elraro.crazyanswer.IRewardService;
import com.qihoo.utils.AppConfig;
import com.qihoo.utils.ClickFilter;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.common.interfaces.ISettingsService;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class MeFragment extends Fragment implements View.OnClickListener {

  /**
   * Context captured from getActivity() in onCreate. It is used for Glide, resources and toasts,
   * and as the Activity for the settings dialog when it is one.
   */
  private Context activity;
  /**
   * Count of consecutive fast taps on the s view. It starts at 1 and returns to 1 after any slow
   * tap or after the debug screen opens.
   */
  private int clickCount = 1;

  private IUserInfoManager userInfoManager;
  private ImageView     avatarView;
  private TextView      nicknameView;

  private IRewardService rewardService;
  private TextView       rewardView;
  private TextView       infoView;

  public static MeFragment newInstance() {
    return new MeFragment();
  }

  /**
   * Sends one analytics event under a fixed event name, with the action and type as its two
   * parameters, e.g. ("click", "about").
   */
  public void reportEvent(String action, String type) {
    Map<String, String> params = new HashMap<>();
    params.put("action", action);
    params.put("type", type);
      StatsReporter.reportEvent("_ZS_sxcd_me", params);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = getActivity();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false because the fragment machinery adds the returned view to the container
    // itself.
    View view = inflater.inflate(R.layout.charge_fragment_me, container, false);
    return view;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Runs only when the fragment is resumed and becoming visible, so hiding it, or a visibility
    // change before resume, leaves the views untouched.
    if (isResumed() && !hidden) {
      // call updateViews when hidden status changed TO showing
      updateViews();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
    updateViews();
  }

  /**
   * Needs initViews to have run first, because it writes to rewardView and infoView without null
   * checks. A null result from Router leaves the field null, so the lookup is retried on the next
   * call.
   */
  private void updateViews() {
    // user info part
    if (userInfoManager == null) {
        userInfoManager =
                (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
    }
    if (userInfoManager != null) {
      // With no cached user info, a refresh is requested and the display updates from its
      // callback; otherwise the cached info is drawn at once.
      if (userInfoManager.getUserInfo() == null) {
        userInfoManager.refreshUserInfo(this::onUserInfoLoaded);
      } else {
        refreshUserDisplay();
      }
    }

    // reward part
    if (rewardService == null) {
      rewardService =
          (IRewardService) Router.getInstance().build("/reward/RewardService").navigation();
    }
    if (rewardService != null) {
      // The raw coin count fills the first placeholder, and the same count divided by 1000 fills
      // the second with two decimals. For example, 2500 coins gives 2500 and "2.50", and 1234
      // gives 1234 and "1.23".
      rewardView.setText(
          getString(
              R.string.charge_me_reward,
              (int) rewardService.getRewardCoins(),
              new DecimalFormat("0.00").format(rewardService.getRewardCoins() / 1000f)));
    }
    // The info line is formatted from AppConfig.versionName.
    infoView.setText(this.activity.getResources().getString(R.string.charge_me_info, AppConfig.versionName));
  }

  /**
   * Binds views by id and makes this fragment the click listener for every tappable one, so all
   * taps arrive in onClick and are told apart by id.
   */
  private void initViews(View view) {
    ViewGroup feedbackItem = view.findViewById(R.id.W0);
    ViewGroup aboutItem = view.findViewById(R.id.V0);
    ViewGroup userItemView = view.findViewById(R.id.b1);
    ViewGroup privacyItem = view.findViewById(R.id.Z0);
    avatarView = view.findViewById(R.id.G);
    nicknameView = view.findViewById(R.id.L0);
    rewardView = view.findViewById(R.id.A0);
    infoView = view.findViewById(R.id.C0);
    View hiddenTrigger = view.findViewById(R.id.s);

    feedbackItem.setOnClickListener(this);
    aboutItem.setOnClickListener(this);
    userItemView.setOnClickListener(this);
    privacyItem.setOnClickListener(this);
    hiddenTrigger.setOnClickListener(this);

    View withdrawButton = view.findViewById(R.id.d1);
    withdrawButton.setOnClickListener(this);

    View loginButton = view.findViewById(R.id.c1);
    loginButton.setOnClickListener(this);

    View userLayout = view.findViewById(R.id.i);
    // The user layout shows the avatar and the nickname (or "not logged in") that
    // refreshUserDisplay sets.
    userLayout.setVisibility(View.VISIBLE);
  }

  /**
   * The result code, exception and passed user info are not used. refreshUserDisplay rereads
   * everything from userInfoManager, and the call is posted through ThreadUtils instead of made
   * inline.
   */
  private void onUserInfoLoaded(
      int resultCode, Exception exception, IUserInfoManager.UserInfo userInfo) {
      ThreadUtils.post(this::refreshUserDisplay);
  }

  /**
   * Only a result code of 0 redraws the user area; any other code leaves the views as they were.
   */
  private void onWeChatLoginResult(int resultCode, Exception exception, Object returned) {
    if (resultCode == 0) {
      refreshUserDisplay();
    }
  }

  /**
   * Same rule as the login result: code 0 triggers a redraw, and anything else is ignored.
   */
  private void onSettingsResult(int resultCode, Exception exception, Object returned) {
    if (resultCode == 0) {
      refreshUserDisplay();
    }
  }

  /**
   * Assumes userInfoManager is non-null, which holds on every path that calls it here. When the
   * user is logged in, only non-empty WeChat avatar and nickname values replace what is shown. If
   * the user info or its WeChat part is null, the views keep their previous content.
   */
  private void refreshUserDisplay() {
    if (userInfoManager.isLoggedIn()) {
      IUserInfoManager.UserInfo userInfo = userInfoManager.getUserInfo();
      if (userInfo != null) {
        if (LogUtil.isDebug()) {
          LogUtil.log(
              "MeFragment",
              "userInfo: avatar = "
                  + userInfo.avatars
                  + ", id = "
                  + userInfo.userId
                  + ", uuid = "
                  + userInfo.uuid
                  + ", nickname = "
                  + userInfo.nickname);
        }
        IUserInfoManager.WeChatInfo weChatInfo = userInfo.wechatInfo;
        if (weChatInfo != null) {
          if (LogUtil.isDebug()) {
            LogUtil.log(
                "MeFragment",
                "wechatInfo: avatar = "
                    + weChatInfo.headImgUrl
                    + ", openId = "
                    + weChatInfo.openId
                    + ", nickname = "
                    + weChatInfo.nickname);
          }
          if (!TextUtils.isEmpty(weChatInfo.headImgUrl)) {
            // Loads the avatar URL asynchronously and crops it to a circle inside avatarView.
            Glide.with(activity)
                .load(weChatInfo.headImgUrl)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(avatarView);
          }
          if (!TextUtils.isEmpty(weChatInfo.nickname)) {
            nicknameView.setText(weChatInfo.nickname);
          }
        }
      }
    } else {
      // Logged-out state: default avatar and the not-logged-in label.
      avatarView.setBackgroundResource(R.drawable.charge_me_avatar_default);
      nicknameView.setText(R.string.charge_me_not_logged_in);
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    // Login starts only when the manager exists and the user is not logged in; a tap while logged
    // in does nothing.
    if (id == R.id.c1) {
      if (userInfoManager != null) {
        if (!userInfoManager.isLoggedIn()) {
          IWeChatLoginService loginService =
              (IWeChatLoginService)
                  Router.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
          if (loginService != null) {
            // Without WeChat installed, a short toast is shown instead. With it, login runs only
            // if PermissionState reports permission; otherwise the settings dialog is shown. The
            // dialog requires the context to be an Activity, and a successful result only redraws
            // the user area.
            boolean wxAppInstalled = loginService.isWXAppInstalled();
            if (wxAppInstalled) {
              boolean alreadyPermitted = PermissionState.getInstance().isPermitted();
              if (alreadyPermitted) {
                userInfoManager.login(this::onWeChatLoginResult);
              } else {
                ISettingsService settingsService =
                    (ISettingsService)
                        Router.getInstance().build("/settings/SettingsServiceImpl").navigation();
                if (settingsService != null) {
                  if (activity != null) {
                    if (activity instanceof Activity) {
                      settingsService.showSettingsDialog(
                          (Activity) activity, 0,
                              this::onSettingsResult);
                    }
                  }
                }
              }
            } else {
                ToastUtils.showShort(
                  activity, getString(R.string.charge_me_no_wechat));
            }
          }
        }
      }
    } else {
      if (id == R.id.d1) {
        // Opens the withdraw screen through Router with the int extra "from" set to 11.
        Router.getInstance().build("/charge/WithdrawActivity").withInt("from", 11).navigation();
      } else if (id == R.id.W0) {
        reportEvent("click", "feedback");
        Uri uri = Uri.parse("https://feedback.example/protocol/app/feedback.html?searchword=app");
          // The feedback page opens in the in-app web view, passing the title and url extras that
          // SimpleWebViewActivity reads.
          Router.getInstance().build("/charge_main/SimpleWebViewActivity")
            .withString("title", "意见反馈").withString("url", uri.toString())
            .navigation();
      } else if (id == R.id.V0) {
        // The about row only reports the tap.
        reportEvent("click", "about");
      } else if (id == R.id.b1) {
        reportEvent("click", "user_item");
        // Tries any app that can view the page. If startActivity throws, for example when nothing
        // handles the intent, the same address opens in the in-app web view instead.
        Intent intentUrl = new Intent();
        intentUrl.setAction("android.intent.action.VIEW");
        Uri address = Uri.parse("http://privacy.example/app/license.html");
        intentUrl.setData(address);
        try {
          startActivity(intentUrl);
        } catch (Exception e) {
          e.printStackTrace();
            Router.getInstance().build("/charge_main/SimpleWebViewActivity")
              .withString("title", "用户许可协议").withString("url", address.toString())
              .navigation();
        }
      } else if (id == R.id.Z0) {
        reportEvent("click", "privacy");
        // Same pattern as the user item: external viewer first, in-app web view as fallback.
        Intent intentUrl = new Intent();
        intentUrl.setAction("android.intent.action.VIEW");
        Uri address = Uri.parse("http://privacy.example/app/privacy_statement.html");
        intentUrl.setData(address);
        try {
          startActivity(intentUrl);
        } catch (Exception e) {
          e.printStackTrace();
            Router.getInstance().build("/charge_main/SimpleWebViewActivity")
              .withString("title", "隐私政策").withString("url", address.toString())
              .navigation();
        }
      } else if (id == R.id.s) {
        // rapid repeated taps open the debug page
        if (ClickFilter.isFastClick(300)) {
          // Each fast tap adds one. Starting from 1, the fifth consecutive fast tap reaches 6,
          // which resets the count and opens the debug route.
          clickCount += 1;
          if (clickCount > 5) {
            clickCount = 1;
              Router.getInstance().build("/debug/DebugActivity").navigation();
          }
        } else {
          // A slow tap breaks the sequence.
          clickCount = 1;
        }
      }
    }
  }
}
