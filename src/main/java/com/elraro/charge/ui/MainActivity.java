/*
 * Hosts a bottom tab bar whose tabs swap fragments in one container, creating each tab's fragment
 * the first time it is selected. onCreate gets services through the router, binds the views,
 * registers the tab keys and selects tab 0. It then routes the launch intent by its extras to a
 * tab, an ad or another screen, and onNewIntent routes later intents the same way. Startup tasks
 * run after a permission step that is repeated at most every 12 hours. onStart decides whether to
 * send message 1 to the handler, which clears needsPluginLoad; switchTab(2) clears the same flag.
 */
package com.elraro.charge.ui;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import syratia.AdCallbackAdapter;
import syratia.LowerTemperatureManager;
import syratia.StatsReporter;
import syratia.Router;
import syratia.PermissionConfig;
import syratia.HundredBackEvent;
import syratia.PromoteTask;
import syratia.PostStartTask;
import syratia.HundredTabShowEvent;
import syratia.NewUserGiftTask;
import syratia.TaskGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elraro.charge.R;
import com.elraro.charge.AppConfig;
import com.elraro.charge.dialog.PrivacyDialog;
import com.elraro.charge.interfaces.IChatService;
import com.elraro.charge.interfaces.ICriticalActionReporterService;
import com.elraro.charge.interfaces.IHundredService;
import com.elraro.charge.interfaces.ResultCallback;
import com.elraro.charge.widgets.GoldCoinInfoBar;
import com.elraro.crazyanswer.IRewardService;
import com.belrinex.plugin.weather.utils.PromoUtils;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo.utils.DensityUtil;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.qihoo360.replugin.RePlugin;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@Route(path = "/charge/MainActivity")
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate and set to null in onDestroy, so it is null before creation
     * and after destruction.
     */
    public static Context activityContext;

    /**
     * All three arrays are keyed by tab index: 0 charge, 1 me, 2 game, 3 chat, 4 hundred.
     * registerTabViews fills the icon and text arrays. ensureFragment fills the fragment array as
     * fragments are created. The keys of tabIconsByTab decide which tabs switchTab walks.
     */
    private final SparseArray<Fragment> fragmentsByTab = new SparseArray();
    private final SparseArray<ImageView> tabIconsByTab = new SparseArray();
    private final SparseArray<TextView> tabTextsByTab = new SparseArray();

    private ImageView chargeTabIcon;
    private ImageView meTabIcon;
    private ImageView gameTabIcon;
    private ImageView hundredTabIcon;

    private TextView chargeTabText;
    private TextView meTabText;

    private TextView gameTabText;
    private TextView hundredTabText;
    private GoldCoinInfoBar goldCoinInfoBar;
    private SpeedUpChargeFragment speedUpFragment;
    private MeFragment meFragment;
    private Fragment gameFragment;
    private Fragment chatFragment;


    private Fragment hundredFragment;


    /**
     * Kept in a field after it joins the task group so that dismissPromote can reach it later; it
     * stays null until initPluginLoaders runs.
     */
    private PromoteTask promoteController;

    private ActivityHandler handler;
    /**
     * Set to true in initStartupState on every launch except the first. It is cleared when message
     * 1 is handled while the activity is started, or when tab 2 is selected.
     */
    private boolean needsPluginLoad;
   /**
    * Set from the skipIdiomAnswer extra in handleIntent; the next onStart clears it and returns
    * before its other checks.
    */
   private boolean  isToAnswer ;

    /**
     * Intent 中的来源标记
     */
    private String fromSource;

    /**
     * Equals the size of tabIconsByTab once registerTabViews has run. switchTab uses it as the
     * loop bound over keyAt, so it must be set before any tab switch.
     */
    private int tabCount;
    /**
     * Set to true in onCreate before bindViews and registerTabViews, which both read it to decide
     * whether the game tab is wired.
     */
    private boolean hasGameTab;

    private ICriticalActionReporterService criticalActionReporter;




    private LinearLayout tabBar;
    private FrameLayout fragmentContainer;

    /**
     * Holds the activity only through a weak reference, so a pending message does not keep a
     * destroyed activity alive; if the activity is gone, the message does nothing.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;

        public ActivityHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = activityRef.get();
            if (null != activity) {
                // The message is handled later on the looper, so if the activity has stopped in
                // the meantime, the flag is left set.
                boolean atLeastStarted = activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
                LogUtil.e("AnswerDialogHandler", "条件" + activity.needsPluginLoad + "--状态" + activity.getLifecycle().getCurrentState());
                // Only message 1 is acted on; any other value, or a flag that is already clear,
                // changes nothing.
                if (msg.what == 1 && activity.needsPluginLoad && atLeastStarted) {
                    activity.needsPluginLoad = false;
                }
            }
        }
    }

    /**
     * Must run after setContentView and before registerTabViews, which stores the fields set here.
     * The activity is the click listener for each tab button.
     */
    private void bindViews() {
        View refuelingTab = findViewById(R.id.tab_charge);
        ViewGroup refuelingTabBtn = (ViewGroup) refuelingTab;

        View meTab = findViewById(R.id.tab_me);
        ViewGroup meTabBtn = (ViewGroup) meTab;

        chargeTabIcon = (ImageView) findViewById(R.id.iv_tab_charge);
        meTabIcon = (ImageView) findViewById(R.id.iv_tab_me);


        chargeTabText = (TextView) findViewById(R.id.tv_tab_charge);
        meTabText = (TextView) findViewById(R.id.tv_tab_me);

        refuelingTabBtn.setOnClickListener(this);
        meTabBtn.setOnClickListener(this);


        //游戏Tab
        if (hasGameTab) {
            View gameTab = findViewById(R.id.tab_game);
            ViewGroup gameTabBtn = (ViewGroup) gameTab;
            gameTab.setVisibility(View.VISIBLE);
            gameTabBtn.setOnClickListener(this);

            gameTabIcon = (ImageView) findViewById(R.id.iv_tab_game);


            gameTabText = (TextView) findViewById(R.id.tv_tab_game);

        }


        // The hundred tab is wired whether or not hasGameTab is set, unlike the game tab above.
        View redPackageGameTab = findViewById(R.id.tab_hundred);
        ViewGroup redPackageGameTabBtn = (ViewGroup) redPackageGameTab;
        redPackageGameTabBtn.setOnClickListener(this);


        hundredTabIcon = (ImageView) findViewById(R.id.iv_tab_hundred);

        hundredTabText = (TextView) findViewById(R.id.tv_tab_hundred);


        goldCoinInfoBar = (GoldCoinInfoBar) findViewById(R.id.gold_coin_info_bar);


        // switchTab uses these two views to hide or show the bar and reset the container margins,
        // so it must not run before this line.
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);


    }

    /**
     * 显示首页入口广告，关闭或出错后切换到答题页
     */
    private void showEntryAd() {

        // One listener serves both the ready-ad path and the load path, so an error or a close
        // leads to the answer tab either way.
        AdCallbackAdapter adSimpleListener = new AdCallbackAdapter() {

            @Override
            public void onError(AdInfo ad, int errorCode, String errorMsg) {
                super.onError(ad, errorCode, errorMsg);
                LogUtil.e("AdSimpleListener", "showAdAndChangeTab onError");
                switchToAnswerTab();
            }

            @Override
            public void onAdClose(AdInfo ad) {
                super.onAdClose(ad);
                LogUtil.e("AdSimpleListener", "showAdAndChangeTab onAdClose");
                switchToAnswerTab();
            }
        };

        // When no ad is ready to show, a reward video is loaded under the same placement with the
        // same listener.
        if (!PromoUtils.showVideoAdIfReady(this, "entry_home", adSimpleListener, null)) {
            AdSdkManager.getInstance().loadRewardVideo(this, "entry_home", adSimpleListener);
        }

    }

    private void switchToAnswerTab() {
        switchTab(2);
    }

    /**
     * Written only by switchTab, after its keep-alive check. onBackPressed reads it to choose
     * between the tab 4 dialog and returning from tab 2 to tab 0.
     */
    public int currentTab;

    @Override
    public void onBackPressed() {
        // 不调用 super，返回键不关闭页面
        IHundredService hundredService = (IHundredService) Router.getInstance().build("/hundred/IHundredServiceImp").navigation();
        // Back does something only on tab 4 with pending items, where it shows the dialog and
        // posts HundredBackEvent whatever the result, or on tab 2, where it returns to tab 0; on
        // other tabs it is ignored.
        if (hundredService != null && hundredService.getPendingCount() > 0 && currentTab == 4) {
            hundredService.showBackDialog(this, new ResultCallback<Boolean>() {
                @Override
                public void onResult(int resultCode, Exception e, Boolean result) {
                    EventBus.getDefault().post(new HundredBackEvent());
                }
            });
        } else if (currentTab == 2) {
            switchTab(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch reports its statistics and then switches tab; the me branch may instead stop
        // at the privacy dialog.
        int id = v.getId();
        if (id == R.id.tab_charge) {
            if (meFragment != null) {
                meFragment.reportEvent("click", "charge");
            }
            switchTab(0);

            StatsReporter.reportCharge("click", "charge_tab");

        } else if (id == R.id.tab_me) {
            if (speedUpFragment != null) {
                speedUpFragment.reportEvent("click", "me");
            }
            // An unset preference defaults to false, so users with no stored visitor flag go
            // straight to tab 1.
            boolean isVisitor = (boolean) PrefsUtil.get(VISITOR_MODEL_KEY, false);
            if (isVisitor) {
                // The visitor flag is cleared and tab 1 opened only on agree; on disagree the
                // current tab stays.
                PrivacyDialog mDialog = new PrivacyDialog(this, new PrivacyDialog.Listener2() {
                    @Override
                    public void onDisagree() {
                        StatsReporter.reportMe("click", "no", "me");
                    }

                    @Override
                    public void onAgree() {
                        StatsReporter.reportMe("click", "yes", "me");
                        PrefsUtil.put(VISITOR_MODEL_KEY, false);
                        switchTab(1);

                    }
                });
                mDialog.show();
                StatsReporter.reportMe("show", "limit_pop", "me");
            } else {
                switchTab(1);

                StatsReporter.reportCharge("click", "me_tab");

            }


        } else if (id == R.id.tab_game) {
            // Null when the router found no implementation in onCreate; the action code is then
            // not reported.
            if (criticalActionReporter != null) {
                criticalActionReporter.reportAction(7);
            }
            reportEvent("click", "money", "_ZS_sxcd_game");
            switchTab(2);

            StatsReporter.reportCharge("click", "game_tab");

        } else if (id == R.id.tab_hundred) {
            reportEvent("click", "hundred", "_ZS_sxcd_charge");
            switchTab(4);
        }
    }

    /**
     * eventValue becomes the event id and the other two values become map entries. For example,
     * ("click", "hundred", "_ZS_sxcd_charge") reports event _ZS_sxcd_charge with {action=click,
     * type=hundred}.
     */
    private void reportEvent(String eventName, String eventKey, String eventValue) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("action", eventName);
        eventParams.put("type", eventKey);
        StatsReporter.reportEvent(eventValue, eventParams);
    }

    private void waitBriefly() {
        new Handler().postDelayed(() -> {
                }
                , 1500L);
    }

    /**
     * promoteController is null until initPluginLoaders has run, so an earlier call does nothing.
     */
    public void dismissPromote() {
        if (promoteController != null) {
            promoteController.dismiss();
        }
    }

    public void switchTab(int tabPosition) {
        // With keep-alive disabled, nothing changes: currentTab, the views and the fragments all
        // stay as they were.
        if (!AppConfig.keepAliveEnabled) {
            return;
        }
        currentTab = tabPosition;

        // The game tab hides the bar and removes the bottom margin so the fragment fills the
        // screen; the other tabs reserve 64 dp at the bottom for the visible bar.
        if (tabPosition == 2) {
            needsPluginLoad = false;
            tabBar.setVisibility(View.GONE);
            // These fresh params carry only size and margins, and replace whatever params the
            // layout gave the container.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            fragmentContainer.setLayoutParams(params);
        } else {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 64.0f));
            fragmentContainer.setLayoutParams(params);
            tabBar.setVisibility(View.VISIBLE);
        }

        // One transaction shows the chosen tab's fragment and hides every other registered one.
        // With the game tab present, the keys are 0, 1, 2 and 4, so tabCount is 4 and i = 3 reads
        // key 4. Key 3 is never registered, so this loop never reaches the chat fragment.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabCount; ++i) {
            int tabIndex = tabIconsByTab.keyAt(i);
            if (tabIndex == tabPosition) {

                // ensureFragment adds a new fragment in its own transaction, committed before this
                // one, so the show below acts on a fragment already queued for adding.
                ensureFragment(tabIndex);
                // A null check is needed because the game, chat and hundred fragments can fail to
                // load; the tab's icon and text are still marked selected.
                if (fragmentsByTab.get(tabIndex) != null) {
                    if (fragmentsByTab.get(tabIndex) == speedUpFragment) {
                        speedUpFragment.reportEvent("show", "charge");
                        StatsReporter.onEvent("charge_page_show");
                    } else if (fragmentsByTab.get(tabIndex) == meFragment) {
                        meFragment.reportEvent("show", "me");
                    }
                    fragmentTransaction.show(fragmentsByTab.get(tabIndex));
                }
                tabIconsByTab.get(tabIndex).setSelected(true);
                tabTextsByTab.get(tabIndex).setTextColor(getResources().getColor(R.color.tab_text_selected));
            } else {
                if (fragmentsByTab.get(tabIndex) != null) {
                    fragmentTransaction.hide(fragmentsByTab.get(tabIndex));
                }
                tabIconsByTab.get(tabIndex).setSelected(false);
                tabTextsByTab.get(tabIndex).setTextColor(getResources().getColor(R.color.tab_text_normal));
            }

        }
        // Allowing state loss lets a switch happen after the state has been saved, for example
        // from an intent or a callback, at the cost of the change not surviving a restore.
        fragmentTransaction.commitAllowingStateLoss();
        // The coin bar is told the tab index, including tab 2, where the tab bar itself is hidden.
        goldCoinInfoBar.setShowType(tabPosition);

        if (currentTab == 4) {
            EventBus.getDefault().post(new HundredTabShowEvent());
        }
    }


    /**
     * Creates each tab's fragment at most once, keeps it in its field and in fragmentsByTab, and
     * adds it to the container. If loading fails, the field stays null and the next call tries
     * again. Indexes outside 0 to 4 do nothing.
     */
    private void ensureFragment(int i) {
        if (i == 0) {
            if (speedUpFragment == null) {
                speedUpFragment = SpeedUpChargeFragment.newInstance();
                fragmentsByTab.put(0, speedUpFragment);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, speedUpFragment).commitAllowingStateLoss();
            }

        } else if (i == 1) {
            if (meFragment == null) {
                meFragment = MeFragment.newInstance();
                fragmentsByTab.put(1, meFragment);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, meFragment).commitAllowingStateLoss();
            }
        } else if (i == 2) {
            if (gameFragment == null) {
                try {
                    // The class is loaded by name through the activity's class loader. newInstance
                    // needs a public no-argument constructor, and any failure is swallowed,
                    // leaving gameFragment null.
                    gameFragment = (Fragment) Class.forName("com.qihoo360.crazyidiom.common.ui.GameContainerFragment", false, getClassLoader()).newInstance();
                } catch (Exception ignored) {
                }
                if (gameFragment != null) {
                    fragmentsByTab.put(2, gameFragment);
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, gameFragment).commitAllowingStateLoss();
                }
            }
        } else if (i == 3) {
            if (chatFragment == null) {
                // The router may return null when the path is not available; in that case nothing
                // is registered and no transaction is committed.
                chatFragment = (Fragment) Router.getInstance().build("/home_info/ChatFragment").navigation();
                if (chatFragment != null) {
                    fragmentsByTab.put(3, chatFragment);
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, chatFragment).commitAllowingStateLoss();
                }
            }

        } else if (i == 4) {
            if (hundredFragment == null) {
                hundredFragment = (Fragment) Router.getInstance().build("/hundred/HundredFragment").navigation();
                if (hundredFragment != null) {
                    fragmentsByTab.put(4, hundredFragment);
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, hundredFragment).commitAllowingStateLoss();
                }
            }
        }

    }


    /**
     * Needs bindViews to have run first. tabCount comes out as 4 with the game tab and 3 without
     * it, since index 3 is never put here.
     */
    private void registerTabViews() {
        tabIconsByTab.put(0, chargeTabIcon);
        tabTextsByTab.put(0, chargeTabText);

        tabIconsByTab.put(1, meTabIcon);
        tabTextsByTab.put(1, meTabText);


        if (hasGameTab) {
            tabIconsByTab.put(2, gameTabIcon);
            tabTextsByTab.put(2, gameTabText);
        }

        tabIconsByTab.put(4, hundredTabIcon);
        tabTextsByTab.put(4, hundredTabText);

        tabCount = tabIconsByTab.size();
    }


    /**
     * The service is initialised with this activity, and its chat is cleared one second later on
     * the captured instance. Nothing happens when the router returns null.
     */
    private void initChatService() {

        final IChatService chatService = (IChatService) Router.getInstance().build("/home_info/IChatService").navigation();
        if (chatService != null) {
            chatService.init(this);

            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatService.clearChat();
                }
            }, 1000L);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns early in turn: first for the answer jump, then for the lower-temperature source,
     * which is consumed so it fires once. Message 1 is sent on the lower-temperature and
     * lock-screen paths, and on the default path unless lowerTemperatureShown is set.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.e("MainActivity", "onStart");

        if (isToAnswer) {
            LogUtil.e("MainActivity", "mIsToAnswer");

            isToAnswer = false;
            return;
        }

        if ("lower_temperature_from_dialog".equals(fromSource)) {
            fromSource = "";

            LogUtil.e("MainActivity", "不调用插屏加载，从降温弹窗打开");
            handler.sendEmptyMessage(1);
            return;
        }

        // A one-shot preference: it is reset to false here so that the next onStart does not take
        // this branch again.
        boolean isFastChargeClicked = (boolean) PrefsUtil.get("sp_key_is_fast_charge_from_lock_screen", false);
        if (isFastChargeClicked) {
            LogUtil.e("MainActivity", "不调用插屏加载，从充电锁屏进来打开极速充电");
            PrefsUtil.put("sp_key_is_fast_charge_from_lock_screen", false);
            handler.sendEmptyMessage(1);
            return;
        }


        if (AppConfig.lowerTemperatureShown) {
            LogUtil.e("MainActivity", "不满足插屏加载条件,从充电促活弹窗打开");
            return;
        }
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e("MainActivity", "onNewIntent");
        handleIntent(intent);
    }

    /**
     * Intent checks run in order, and several of them return early. A new user only gets the entry
     * ad. The answer extra and from_hundred each select a tab. The zodiac source opens the
     * calendar and carries on. out_promote stops. Everything after that needs a data URI.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Defaults to -1 when the extra is absent; in the code shown it is only logged.
        outPromoteJumpPage = intent.getIntExtra("out_promote_jump_page", -1);


        // Overwritten by every intent, and null when the extra is absent; onStart reads it
        // afterwards.
        fromSource = intent.getStringExtra("from");


        boolean isNewUser = intent.getBooleanExtra("NEW_USER_RED_PACKET", false);
        LogUtil.e("MainActivity", "handleIntent: isNewUser" + isNewUser);
        if (isNewUser) {
            showEntryAd();

            return;
        }

        isToAnswer = intent.getBooleanExtra("skipIdiomAnswer", false);
        LogUtil.e("MainActivity", "handleIntent: 是否跳转到答题tab" + isToAnswer);
        if (isToAnswer) {
            switchToAnswerTab();
            return;
        }

        if ("from_hundred".equals(fromSource)) {
            switchTab(0);
            return;
        } else if ("zodiacs_popup".equals(fromSource)) {
            // This branch does not return, so the checks below still run for a zodiac intent.
            Intent calendarIntent = new Intent(this, CalendarActivity.class);
            calendarIntent.putExtra("position", intent.getStringExtra("position"));
            startActivity(calendarIntent);
        }


        LogUtil.e("MainActivity", "不满足插屏加载条件-----来源----handleIntent" + fromSource);
        if ("out_promote".equals(fromSource)) {
            LogUtil.e("MainActivity", "不调用插屏加载,充电体外促活弹窗 outPromoteJumpPage==" + outPromoteJumpPage);
            return;
        }


        Uri data = intent.getData();
        // Without a data URI, the health, lock-screen, lower-temperature and fragment checks below
        // are all skipped, even when their extras are present.
        if (data == null) {
            return;
        }

        String health_id = data.getQueryParameter("health_id");
        LogUtil.e("HealthDetailActivity", health_id + "");
        // An empty or missing health_id skips the detail screen. Otherwise the screen is started
        // by explicit package and class name, with the article id and a popup source.
        if (!TextUtils.isEmpty(health_id)) {
            Intent intent1 = new Intent();
            ComponentName componentName = new ComponentName("com.belrinex.cleanmaster.plugin.clean", "com.belrinex.plugin.weather.health.activity.HealthDetailActivity");
            intent1.setComponent(componentName);
            intent1.putExtra("health_page_source", "from_popup");
            intent1.putExtra("health_article_id", health_id);
            startActivity(intent1);
        }

        String fastChangeFrom = intent.getStringExtra("key_lock_screen_fast_charge");
        LogUtil.e("SpeedUpChargeFragment", "fastChangeFrom-" + fastChangeFrom);
        if (!TextUtils.isEmpty(fastChangeFrom) && fastChangeFrom.equals("fast_charge_from_lock_screen")) {
            LogUtil.e("SpeedUpChargeFragment", "锁屏点击极速充电");
            if (speedUpFragment == null) {
                speedUpFragment = SpeedUpChargeFragment.newInstance();
            }
            waitBriefly();
        }

        String from = intent.getStringExtra("from");
        if (!TextUtils.isEmpty(from)) {
            // Reads the same extra as fromSource, and opens the lower-temperature screen with the
            // data currently held by the manager.
            if (from.equals("lower_temperature_from_dialog")) {
                Router.getInstance().build("/charge/LowerTemperatureActivity")
                        .withParcelable("lower_temperature_data", LowerTemperatureManager.INSTANCE.getLowerTemperatureData()).navigation();
            }
        }

        // A URI whose fragment is exactly "answer", for example one ending in #answer, selects the
        // game tab.
        if (TextUtils.equals(data.getFragment(), "answer")) {
            switchTab(2);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e("MainActivity", "onStop");
    }


    private final String VISITOR_MODEL_KEY = "s_p_k_is_visitor_model";
    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, which still fits in int arithmetic before it is widened
     * to long.
     */
    private final long REQUEST_PERMISSIONS_REPEAT_INTERVAL = 12 * 60 * 60 * 1000;// 12小时循环申请一次
    private final String REQUEST_PERMISSIONS_TIME = "s_p_k_request_permissions_time";

    /**
     * Creates the handler, which must exist before onStart sends to it. On the first launch it
     * stores the first-open flag as false and leaves needsPluginLoad false; on later launches it
     * sets needsPluginLoad.
     */
    private void initStartupState() {

        handler = new ActivityHandler(this);
        boolean isFirstOpenApp = (boolean) PrefsUtil.get("key_is_first_open_app", true);
        if (!isFirstOpenApp) {
            needsPluginLoad = true;
        } else {
            PrefsUtil.put("key_is_first_open_app", false);
        }
    }

    /**
     * 创建启动任务组并添加任务
     */
    private void initPluginLoaders() {
        // The tasks are added in order and the group is run once they are all added. PromoteTask
        // is also kept in a field for dismissPromote.
        TaskGroup group = new TaskGroup();
        group.add(new NewUserGiftTask(this));
        promoteController = new PromoteTask(this);
        group.add(promoteController);
        group.add(new PostStartTask(this));
        group.run();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 starts the loaders here; results for other codes are passed to super
        // alone.
        if (requestCode == 0) {
            if (LogUtil.isDebug()) {
                LogUtil.e("MainActivity", "onRequestPermissionsResult");
            }
            initPluginLoaders();
        }
    }


    /**
     * Checked in onCreate once the repeat interval has passed.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private int outPromoteJumpPage;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityContext = null;
    }

    /**
     * Order matters here: the layout before bindViews, initStartupState before onStart uses the
     * handler, hasGameTab before bindViews, registerTabViews before switchTab(0), and switchTab(0)
     * before handleIntent so the intent can override the tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activityContext = this;


        IRewardService rewardService = (IRewardService) Router.getInstance().build("/reward/RewardService").navigation();
        if (rewardService != null) {
            rewardService.claimReward();
        }


        IUserInfoManager iUserInfoManager = (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
        if (iUserInfoManager != null) {

            iUserInfoManager.refreshUserInfo(new com.qihoo360.crazyidiom.common.interfaces.ResultCallback<IUserInfoManager.UserInfo>() {
                @Override
                public void onResult(int resultCode, Exception e, IUserInfoManager.UserInfo userInfo) {

                    if (LogUtil.isDebug()) {
                        LogUtil.e("MainActivity", "updateUserInfo result code: " + resultCode);
                    }
                }
            });
        }

        initStartupState();


        criticalActionReporter = (ICriticalActionReporterService) Router.getInstance().build("/charge_common/CriticalActionReporterImpl").navigation();
        if (criticalActionReporter != null) {
            criticalActionReporter.reportAction(3);
        }

        hasGameTab = true;

        bindViews();
        registerTabViews();

        switchTab(0);


        handleIntent(getIntent());


        if (!PermissionConfig.getInstance().isRequestEnabled()) {
            initPluginLoaders();

        } else {

            // The stored time defaults to 0, so the first check always finds the interval passed.
            // For example, a stamp 5 hours old gives 18,000,000 ms, less than 43,200,000, so the
            // loaders run directly.
            long requestTime = (long) PrefsUtil.get(REQUEST_PERMISSIONS_TIME, 0L);
            long currentTime = System.currentTimeMillis();
            if (currentTime - requestTime >= REQUEST_PERMISSIONS_REPEAT_INTERVAL) {
                // The loaders run on this path only when checkPermission returns true; the time is
                // stamped in either case, so the check repeats at most every 12 hours.
                if (BaseActivity.checkPermission(this, permissions)) {
                    if (LogUtil.isDebug()) {
                        LogUtil.e("MainActivity", "has requested permissions.");
                    }

                    initPluginLoaders();
                }
                PrefsUtil.put(REQUEST_PERMISSIONS_TIME, System.currentTimeMillis());
            } else {
                initPluginLoaders();

            }
        }
        handleNewUserSetup();
        // Users still flagged as new skip the red packet top-up.
        boolean isNewUser = (boolean) PrefsUtil.get("sp_key_new_user", true);
      
        if (!isNewUser) {
            fillRedPacketCount();
        }
    }

    /**
     * Brings the unopened count up to 2 when it is at most 1: a count of 0 is set to 2, a count of
     * 1 is set to 1, and 2 or more is left unchanged.
     */
    private void fillRedPacketCount() {

        IChatService iChatService = (IChatService) Router.getInstance().build("/home_info/IChatService").navigation();
        if (iChatService != null) {
            int noOpenRedCount = iChatService.getChatState();
            LogUtil.e("fillRedCount", "noOpenRedCount==当前未领取红包个数" + noOpenRedCount);
            if (noOpenRedCount <= 1) {
                int fullCount = 2 - noOpenRedCount;
                iChatService.setChatState(fullCount);
            }
        }
    }


    /**
     * Runs only while the new-user flag is set. It disables ad loading, schedules a task that
     * clears the flag and re-enables ads, installs the plugin on a background thread and
     * initialises the chat service.
     */
    private void handleNewUserSetup() {


        boolean isNewUser = (boolean) PrefsUtil.get("sp_key_new_user", true);

        if (isNewUser) {

            AdLoadHelper.disableLoadAd();
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the activity is finishing when this runs, the new-user flag stays set and
                    // ad loading stays disabled.
                    if (isFinishing()) {
                        return;
                    }
                    PrefsUtil.put("sp_key_new_user", false);
                    LogUtil.e("MainActivity", "start answer plugin red packet dialog");
                    AdLoadHelper.enableLoadAd();
                }
            }, 0L);

            ThreadUtils.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("MainActivity", "start install answer plugin");
                    RePlugin.install("com.elvotro.plugins.crazyidiom");
                    LogUtil.e("MainActivity", "end install answer plugin");
                }
            });
            initChatService();
        }


    }
}
