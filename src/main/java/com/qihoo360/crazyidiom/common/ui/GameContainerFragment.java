/*
 * Hosts the idiom game screens: fills its own root view with a game fragment chosen from the
 * player's next level, and lets a running game swap itself for the next game or a success screen.
 * Game fragments are built through router paths. Each one gets a Bundle holding an Intent whose
 * extras carry the success-dialog flag and, for the success screen, the answer data, combo and
 * level. Creating the fragment refreshes cloud config, loads coin data for enabled users and
 * preloads an ad. Resuming fetches config, starting tries to load user info, and destroying the
 * view removes the hosted child.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import syratia.StatsReporter;
import syratia.GameFlowHelper;
import syratia.UserStatus;
import syratia.Router;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

public class GameContainerFragment extends BaseExportFragment {

    private static final String TAG = "GameContainerFragment";
    /**
     * Bundle key under which the Intent carrying all extras is stored for the routed fragment.
     */
    private static final String INTENT_KEY = "intent";
    private View mRootView;

    /**
     * Swaps the current game for a game of the given type, using the manager that the current
     * fragment belongs to.
     */
    public static void nextGameFragment(int type, boolean showGameSuccessDialog,
                                        Fragment curGameFragment) {
        nextGameFragment(type, showGameSuccessDialog, curGameFragment, false, null);
    }
    /**
     * Type 200 only reaches the log while mAnswerData is non-null; with null data it matches no
     * case in getGameFragment, so nothing is replaced and next_game_failure is reported.
     */
    public static void jumpToSuccessFragment(Fragment curGameFragment, GameAnswerData mAnswerData) {
        nextGameFragment(200, false, curGameFragment, false, mAnswerData);
    }
    /**
     * Replaces curGameFragment in its own container: Fragment.getId() returns the container view
     * id the fragment was added with, so the new fragment takes its slot. With
     * useInnerFragmentManager the child manager is used instead, and that id must then exist
     * inside the current fragment's own view. The boolean flag becomes 1 or -1 for the Intent
     * extra.
     */
    public static void nextGameFragment(int type, boolean showGameSuccessDialog,
                                  Fragment curGameFragment, boolean useInnerFragmentManager, GameAnswerData mAnswerData) {
        LogUtil.log("gameFlow", "nextGameFragment: 下一个游戏页面");
        Fragment fragment = null;
        if (null != mAnswerData) {
            fragment = getGameSuccessFragment(type,  showGameSuccessDialog?0x1:-0x1, mAnswerData);
        }else {
            fragment = getGameFragment(type, showGameSuccessDialog ? 0x1 : -0x1);
        }
        LogUtil.log("gameFlow", "nextGameFragment: fragment" + fragment);
        FragmentManager fragmentManager;
        if (useInnerFragmentManager) {
            fragmentManager = curGameFragment.getChildFragmentManager();
        } else {
            fragmentManager = curGameFragment.getFragmentManager();
        }
        LogUtil.log("gameFlow", "nextGameFragment: fragmentManager" + fragmentManager);

        int containerIds = curGameFragment.getId();
        if (null != fragment && null != fragmentManager) {
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.replace(containerIds, fragment);
            // commitAllowingStateLoss lets the swap go through even after the host state is saved,
            // at the cost that this change can be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            if (LogUtil.isDebug()) {
                LogUtil.log(TAG, "nextGameFragment: [type, showGameSuccessDialog, curGameFragment]" );
            }
            // Reached when the type has no route or the router returns null.
            StatsReporter.onEvent("next_game_failure");

        }
    }

    /**
     * Types 1 to 5 map to the five game routes; any other type leaves fragment null, which callers
     * report as a failure.
     */
    private static Fragment getGameFragment(int type, int showGameSuccessDialog) {
        LogUtil.log("RiddleGame", "游戏类型:" + type);
        Fragment fragment = null;
        LogUtil.log("gameFlow", "当前游戏: type==" + type);

        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.putExtra("key_show_game_success_dialog", showGameSuccessDialog);
        bundle.putParcelable(INTENT_KEY, intent);
        switch (type) {
            case 1:
                fragment = (Fragment) Router.getInstance().build("/idiom_solitaire/GameFragment").with(bundle).navigation();
                break;
            case 2:
                fragment = (Fragment) Router.getInstance().build("/idiom_guess/GuessGameFragment").with(bundle).navigation();
                break;
            case 3:
                fragment = (Fragment) Router.getInstance().build("/idiom_eliminate/EliminateGameFragment").with(bundle).navigation();
                break;
            case 4:
                fragment = (Fragment) Router.getInstance().build("/idiom_answer/AnswerGameFragment").with(bundle).navigation();
                break;
            case 5:
                fragment = (Fragment) Router.getInstance().build("/idiom_riddle/RiddleGameFragment").with(bundle).navigation();
                break;
        }


        return fragment;
    }
    /**
     * The type is only logged; every call builds the same success route.
     */
    private static Fragment getGameSuccessFragment(int type, int showGameSuccessDialog,GameAnswerData data) {
        Fragment fragment = null;
        LogUtil.log("gameFlow", "当前游戏: type==" + type);

        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.putExtra("key_show_game_success_dialog", showGameSuccessDialog);
        intent.putExtra("ANSWER_DATA",data);

        // A new AnswerGameBean is created just to read its current combo value.
        AnswerGameBean answerGameBean = new AnswerGameBean();
        intent.putExtra("COMBO_LEVEL", answerGameBean.getComboCurrent());
        intent.putExtra("LEVEL", GameFlowHelper.getMixturePassedLevel());

        bundle.putParcelable(INTENT_KEY, intent);
        fragment = (Fragment) Router.getInstance().build("/idiom_solitaire/AnswerGameSuccessFragment").with(bundle).navigation();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.games_container, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGameFragment();
    }

    private void initGameFragment() {
        LogUtil.log("gameFlow", "initGameFragment: 初始化游戏容器");
        Fragment fragment = getGameFragment(
                GameFlowHelper.getDefaultType(GameFlowHelper.getMixturePassedLevel() + 1), -1);
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The child goes straight into the root view, so the games_container root must be a
        // ViewGroup with an id.
        int containerIds = mRootView.getId();
        if (null != fragment) {
            FragmentTransaction fragmentTransaction = childFragmentManager
                    .beginTransaction();
            fragmentTransaction.replace(containerIds, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            if (LogUtil.isDebug()) {
                LogUtil.log(TAG, "nextGameFragment: [type, showGameSuccessDialog, curGameFragment]" );
            }
            StatsReporter.onEvent("next_game_failure");
        }
    }



    /**
     * The intent argument is not read; the next game is rebuilt from the stored passed level.
     */
    public void onNewIntent(Intent intent) {
        LogUtil.log("gameFlow", "onNewIntent: " + "下一个游戏页面 等级"
                + (GameFlowHelper.getMixturePassedLevel() + 1));
        initGameFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CloudConfigService cloudConfigService = (CloudConfigService) Router.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
        if (cloudConfigService != null) {
            cloudConfigService.refreshConfig();
        }

        if (UserStatus.isEnabled()) {
            IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
            if (goldCoinService != null) {
                goldCoinService.loadCoinData();
            }
        }

        AdSdkManager.getInstance().preloadAd(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        CloudConfigService cloudConfigService = (CloudConfigService) Router.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
        if (cloudConfigService != null) {
            cloudConfigService.setEnabled(false);
            cloudConfigService.fetchConfig();
        }
    }

    /**
     * 尝试初始化用户信息
     */
    private void tryInitUserInfo() {
        if (LogUtil.isDebug()) {
            LogUtil.log(TAG, "tryInitUserInfo: []");
        }

        IUserInfoManager service = (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
        if (service == null) {
            return;
        }

        // Only fetches when no user info is cached; the callback just logs in debug builds, so
        // failures are otherwise silent.
        if (service.getUserInfo() == null) {
            service.refreshUserInfo((code, e, userInfoResponse) -> {
                if (LogUtil.isDebug()) {
                    LogUtil.error(TAG, "onResult: [code, e, data]", e);
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        FragmentManager childFragmentManager = getChildFragmentManager();
        // Removes whichever game fragment sits in the root container when the view is torn down;
        // initGameFragment adds a new one when the view is created again.
        Fragment fragment = childFragmentManager.findFragmentById(mRootView.getId());
        if (fragment != null) {
            childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        tryInitUserInfo();
    }

}
