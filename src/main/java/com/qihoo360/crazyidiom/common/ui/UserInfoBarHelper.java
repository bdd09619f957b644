/*
 * Connects a UserInfoBarViewModel to a UserInfoBar for the lifetime of an activity. bindAndInit
 * attaches LiveData observers, with the activity as lifecycle owner. They copy coins, cash,
 * strength, countdown text and avatar into the bar, and start reward or strength animations when a
 * value is flagged for one. It then starts the model and writes an immediate coin and cash value
 * from the gold-coin service.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import syratia.UserStatus;
import syratia.Router;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.animation.StrengthAnimationActivity;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

public class UserInfoBarHelper {
    private static final String TAG = "UserInfoBarHelper";

    /**
     * 绑定基本的
     */
    public static void bindAndInit(final FragmentActivity activity, final UserInfoBarViewModel model, final UserInfoBar view) {
        BitmapTransformation roundTransform = new CircleCrop();
        //得到bitmap后 增加一道滤镜
        BitmapTransformation roundBlurTransform = new GlideCircleTransformWithBorder(activity,1,0xFF10964A);

        boolean logged = UserStatus.isLoggedIn();
        // The coin observer is attached only when logged out, matching the bar, which has a coin
        // counter only in its logged-out layout.
        if (!logged) {//没有登录
            model.getCoinData().observe(activity, new Observer<UserInfoBarViewModel.CoinNumWrapper>() {
                @Override
                public void onChanged(UserInfoBarViewModel.CoinNumWrapper wrapper) {
                    if (LogUtil.isDebug()) {
                        LogUtil.log(TAG, "bindAndInit: [activity, view]");
                    }

                    if (wrapper == null) {
                        return;
                    }
                    boolean isPlayAni = wrapper.isPlayAni;
                    if (LogUtil.isDebug()) {
                        LogUtil.log(TAG, "bindAndInit: isPlayAni=" + isPlayAni);
                    }
                    // A flagged value animates the counter and opens the coin animation screen
                    // with type 110; otherwise the number is set without animation.
                    if (isPlayAni) {  //金币执行动画
                        view.setCoinNumPlayAni(wrapper.num);
                        Router.getInstance().build("/common/ReceiveCoinsAnimationActivity")
                                .withInt("animation_type", 110)
                                .navigation();
                    } else {
                        view.setCoinNum(wrapper.num);
                    }
                }
            });
        }
        model.getCashAmount().observe(activity, new Observer<UserInfoBarViewModel.CashAmountWrapper>() {
            @Override
            public void onChanged(UserInfoBarViewModel.CashAmountWrapper wrapper) {
                if (wrapper == null) {
                    return;
                }
                if (wrapper.isPlayAni) { //红包执行动画
                    view.setCashNumPlayAni(wrapper.cashAmount);
                    int type;
                    // Login state is read when each value arrives, not at binding time: type 110
                    // when logged in, 120 when not.
                    boolean logged = UserStatus.isLoggedIn();
                    if (logged) {
                        //已经登录了
                        type = 110;
                    } else {
                        //没有登录
                        type = 120;
                    }
                    LogUtil.log("redNumViewAnim","用户中心");
                    Router.getInstance().build("/common/ReceiveRedPackageAnimationActivity")
                            .withInt("animation_type", type)
                            .navigation();

                } else {
                    view.setCashNum(wrapper.cashAmount);
                }
            }
        });
        model.getCurStrength().observe(activity, new Observer<UserInfoBarViewModel.StrengthNumWrapper>() {
            @Override
            public void onChanged(UserInfoBarViewModel.StrengthNumWrapper wrapper) {
                // The strength value is always written, and the bar itself replaces it with 999
                // for logged-in users.
                view.setStrengthNum(wrapper.num);
                // A flagged change also opens StrengthAnimationActivity with strength_action 1.
                if (wrapper.isPlayAni) {
                    Intent intent = new Intent(activity, StrengthAnimationActivity.class);
                    intent.putExtra("strength_action", 1);
                    activity.startActivity(intent);
                }
            }
        });
        model.getCurLastRemainingTime().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                view.setStrengthRecoveryTimeStr(s);
            }
        });
        model.getUserInfo().observe(activity, new Observer<IUserInfoManager.UserInfo>() {
            @Override
            public void onChanged(IUserInfoManager.UserInfo wrapper) {
                // The emitted value is not read; the current profile is fetched from the user info
                // manager instead.
                IUserInfoManager userInfoManager = (IUserInfoManager) Router.getInstance()
                        .build("/user_info/UserInfoManager").navigation();
                ImageView imageView = view.getAvatarImageView();
                if (userInfoManager != null
                        && userInfoManager.getUserInfo() != null) {
                    String avatarUrl;
                    // A WeChat profile's head image takes precedence over the account avatar, and
                    // an empty URL leaves the image unchanged.
                    if (userInfoManager.getUserInfo().getWechatInfo() != null) {
                        avatarUrl = userInfoManager.getUserInfo().getWechatInfo().headImgUrl;
                    } else {
                        avatarUrl = userInfoManager.getUserInfo().getAvatars();
                    }
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        // The two transforms apply in order: circle crop first, then the border
                        // transform around the circle.
                        Glide.with(activity).asBitmap()
                                .load(avatarUrl)
                                .apply(new RequestOptions()
                                        .transform(roundTransform,roundBlurTransform))
                                .into(imageView);
                    }
                }
            }
        });
        // Started only after every observer is attached.
        model.start();
        IGoldCoinService mIGoldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (mIGoldCoinService != null) {
            // Seeds the bar right away, without animation: the coin counter gets getCoinVersion
            // and the cash counter gets getCoinValue. The coin write is dropped if the bar has no
            // coin counter.
            int coinVersion = mIGoldCoinService.getCoinVersion();
            float max = mIGoldCoinService.getCoinValue();
            view.setCoinNum(coinVersion);
            view.setCashNum(max);
        }

    }

}
