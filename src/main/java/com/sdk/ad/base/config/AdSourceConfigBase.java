/*
 * Holds per-slot ad settings for one provider, scene and code ID, optionally filled from a Bundle
 * of extras. It exposes them through final getters plus derived checks on scene, position type and
 * card type. It also keeps a bidding callback and an optional plugin object.
 * sendBiddingNotification reports a win or loss to the callback once, then forwards the same
 * result to the plugin object by reflection. Among the public methods, only refreshOutsideConfig
 * and setCpm change ad settings after construction.
 */
package com.sdk.ad.base.config;

import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.ad.base.interfaces.IBiddingWinOrLossCallback;

import java.lang.reflect.Method;

public class AdSourceConfigBase {

    protected int mCardType = 0;
    protected int mAdCount = 1;
    protected long mBufferDuration = 1800000;
    protected int mMinAdShowCount = 0;
    protected boolean mSupportDeepLink = true;
    protected int mSplashTimeout = 5000;

    protected String mRewardName = null;
    protected int mRewardAmount = 1;
    protected String mRewardUserId = null;
    protected String mMediaExtra = null;

    protected int mOrientation = 1;
    protected int mCpuChannelId = 1022;
    protected String mAdLogoResName = null;
    protected int[] mAdLogoSize = null;

    private String mAdProvider;
    private String mScene;
    private String mCodeId;
    protected int mAdPosType;
    protected int mAdWidth;
    protected int mAdHeight;
    protected boolean isOnlyApp;
    protected int mFilterDuplication;
    protected String mCardTitle;
    protected float mCpm = 0;
    protected boolean mIsBidding = false;
    protected int mPriority = 0;
    protected int mLimitRegion = 0;
    protected boolean isTemplateAuto;
    protected IBiddingWinOrLossCallback adWinOrLossCallback;
    private Object pluginAdSourceConfigBase;

    public AdSourceConfigBase(String adProvider, String scene, String codeId) {
        mAdProvider = adProvider;
        mScene = scene;
        mCodeId = codeId;
    }

    public AdSourceConfigBase(String adProvider, String scene, String codeId, Bundle extraData) {
        this(adProvider, scene, codeId);
        // Null extras leave every field at its initializer. Keys read with an explicit default
        // keep that default when absent. Keys read without one fall back to Bundle's own defaults
        // of null, false or 0.
        if (extraData != null) {
            mAdPosType = extraData.getInt("ad_pos_type",0);
            mSupportDeepLink = extraData.getBoolean("support_deeplink", true);
            mAdWidth = extraData.getInt("ad_width",0);
            mAdHeight = extraData.getInt("ad_height",0);
            mSplashTimeout = extraData.getInt("splash_timeout", 5000);

            mAdCount = extraData.getInt("ad_count",1);
            mRewardName = extraData.getString("reward_name", null);
            mRewardAmount = extraData.getInt("reward_amount",1);
            mRewardUserId = extraData.getString("reward_user_id", null);
            mMediaExtra = extraData.getString("media_extra", null);
            mOrientation = extraData.getInt("orientation",1);
            // An absent card_type gives 1 here, while the field initializer is 0, so a config
            // built with a Bundle and one built without it differ.
            mCardType = extraData.getInt("card_type",1);
            mFilterDuplication = extraData.getInt("filterDuplication", 0);
            mCardTitle = extraData.getString("card_title");
            isOnlyApp = extraData.getBoolean("only_app");
            mMinAdShowCount = extraData.getInt("min_show_ad_count");
            // Read as an int and widened to float, so the value is always whole. An entry stored
            // in the Bundle under another type reads as 0.
            mCpm = extraData.getInt("cpm");
            mIsBidding = extraData.getBoolean("bidding");
            mPriority = extraData.getInt("priority");
            mLimitRegion = extraData.getInt("limit_region");
            isTemplateAuto = extraData.getBoolean("is_template_auto");
        }
    }

    public final void refreshOutsideConfig(Bundle bundle) {
        if (bundle != null) {
            // Passing the current value as the default keeps the old media extra when the key is
            // absent from the new Bundle.
            mMediaExtra = bundle.getString("media_extra", mMediaExtra);
        }
    }

    public final boolean isTemplateAuto() {
        return isTemplateAuto;
    }

    public final int getPriority() {
        return mPriority;
    }

    public final boolean isBidding() {
        return mIsBidding;
    }

    public final boolean getFilterDuplication(){
        // True only for the exact value 1; for example, 2 gives false.
        return mFilterDuplication == 1? true : false;
    }

    /**
     * 限制区域
     */
    public final boolean isLimitRegion(){
        // Same rule as above: only the value 1 counts as limited.
        return mLimitRegion == 1 ? true : false;
    }

    public final String getAdProvider() {
        return mAdProvider;
    }

    public final String getCodeId() {
        return mCodeId;
    }

    public final String getSceneId() {
        return mScene;
    }

    public final long getBufferDuration() {
        return mBufferDuration;
    }

    public final int getMinAdShowCount() {
        return mMinAdShowCount;
    }

    public final int getAdCount() {
        return mAdCount;
    }

    public final int getAdPosType() {
        return mAdPosType;
    }

    public final boolean isOnlyApp(){
        return isOnlyApp;
    }

    public final boolean isSupportDeepLink() {
        return mSupportDeepLink;
    }

    public final int getSplashTimeout() {
        return mSplashTimeout;
    }

    public final int getAdWidth() {
        return mAdWidth;
    }

    public final int getAdHeight() {
        return mAdHeight;
    }

    public final int getCpuChannelId() {
        return mCpuChannelId;
    }

    public final String getRewardName() {
        return mRewardName;
    }

    public final int getRewardAmount() {
        return mRewardAmount;
    }

    public final String getRewardUserId() {
        return mRewardUserId;
    }

    public final int getOrientation() {
        return mOrientation;
    }

    public final String getAdLogoResName() {
        return mAdLogoResName;
    }

    public final int[] getAdLogoSize() {
        return mAdLogoSize;
    }

    public final String getMediaExtra() {
        return mMediaExtra;
    }

    public final int getCardType() {
        return mCardType;
    }

    public final String getCardTitle() {
        return mCardTitle;
    }

    public final boolean isCWS() {
        return (mAdPosType == 130);
    }

    /**
     * 是否需要限制宽高比
     * @return true-限制，false-不限制
     */
    public final boolean isLimitImgHeight() {
        // Depends only on the scene string, which TextUtils.equals compares null-safely, so a null
        // scene gives false.
        return TextUtils.equals(mScene, "chargescreen");
    }

    //暗黑模式样式
    public final boolean isDarkMode() {
        // Two scenes enable dark mode, and chargescreen also turns on the height limit above.
        return TextUtils.equals(mScene, "chargescreen") || TextUtils.equals(mScene, "floatwin_tips");
    }

    public final boolean isWebiVew() {
        return (mAdPosType == 8);
    }

    // 应用推荐类卡片
    public final boolean isAppsRec() {
        return (mCardType == 4 ||
                mCardType == 8);
    }

    /**
     * 获取ecpm的值
     */
    public final float getECpm() {
        return mCpm;
    }

    /**
     * 设置ecpm的值
     */
    public final void setCpm(float cPm) {
        // Zero and negative values are ignored, so setCpm(0) keeps the earlier cpm, such as one
        // read from the Bundle.
        if (cPm > 0) {
            mCpm = cPm;
        }
    }

    /**
     * Replaces any earlier callback, so it must be set before sendBiddingNotification, which
     * clears it after one report.
     */
    public void setBiddingWinOrLossCallback(IBiddingWinOrLossCallback adWinOrLossCallback) {
        this.adWinOrLossCallback = adWinOrLossCallback;
    }

    public void sendBiddingNotification(float lossPrice, int code, String msg) {
        // Code 0 means a win and sends only the price. Any other code is a loss carrying the
        // price, code and message. The callback is cleared after use, so a second call skips it.
        if (adWinOrLossCallback != null) {
            if(code == 0){
                adWinOrLossCallback.sendWinNotification(lossPrice);
            }else {
                adWinOrLossCallback.sendLossNotification(lossPrice, code, msg);
            }
            adWinOrLossCallback = null;
        }

        // The plugin reference is not cleared, so it is reached on every call. getDeclaredMethod
        // looks only at methods declared by the plugin's own class, not inherited ones. The price
        // is truncated to int, so 12.9 becomes 12, and any lookup or invocation failure is
        // swallowed.
        if (pluginAdSourceConfigBase != null) {
            try {
                Method sendBiddingNotification = pluginAdSourceConfigBase.getClass().getDeclaredMethod("sendBiddingNotification", int.class, int.class, String.class);
                sendBiddingNotification.invoke(pluginAdSourceConfigBase, (int) lossPrice, code, msg);
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Kept until replaced; sendBiddingNotification forwards each result to it.
     */
    public final void setPluginAdSourceConfigBase(Object pluginAdSourceConfigBase) {
        this.pluginAdSourceConfigBase = pluginAdSourceConfigBase;
    }

    public final Object getPluginAdSourceConfigBase() {
        return pluginAdSourceConfigBase;
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields.
        return "AdSourceConfigBase{" +
                "mAdProvider='" + mAdProvider + '\'' +
                ", mScene='" + mScene + '\'' +
                ", mCodeId='" + mCodeId + '\'' +
                ", mCpm= " + mCpm +
                ", mPriority= " + mPriority +
                ", mAdPosType=" + mAdPosType +
                ", mCardType= " + mCardType +
                ", mAdCount=" + mAdCount +
                ", mAdWidth=" + mAdWidth +
                ", mAdHeight=" + mAdHeight +
                ", isTemplateAuto=" + isTemplateAuto +
                '}';
    }
}
