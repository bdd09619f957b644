/*
 * Non-cancellable dialog that offers to upgrade one item type from its current level to its next,
 * showing the images and counts of both levels. The player pays either with gold coins, through a
 * clickable span over the cost text, or by watching reward videos until the next level's ad count
 * is reached. For types 1 to 3, progress toward that count is kept per type in prefs, so it
 * survives closing the dialog. The outcome goes to UpgradeListener.onResult as (type, 1) for
 * coins, (type, 2) for ads, or (-1, -1) when the dialog is closed.
 */
package syratia;

import android.app.Activity;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.DisplayUtils;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.SuccessFailureCallback;

public class UpgradeDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;
    private LevelAdditionResponse.LevelAdditionData upgradeInfo;
    private TextView countText;
    /**
     * Public so callers can replace it; every result path checks it for null.
     */
    public UpgradeListener listener;
    private int rewardLimit;
    private int requiredCoins;
    /**
     * Reward videos watched toward rewardLimit, loaded from and saved to a prefs key chosen by
     * upgradeType.
     */
    private int shownCount;
    /**
     * Static, so the last dialog constructed sets it for every instance. The click handlers and
     * callbacks read it when they run, not when their dialog was built.
     */
    public static int upgradeType;

    public UpgradeDialog(Activity activity, LevelAdditionResponse.LevelAdditionData upgradeInfo, UpgradeListener listener) {
        super(activity, R.style.f);
        this.activity = activity;
        this.upgradeInfo = upgradeInfo;
        UpgradeDialog.upgradeType = upgradeInfo.type;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.h0);
        // Neither the back key nor an outside tap can close it; only the close button or a
        // completed upgrade does.
        setCancelable(false);

        ImageView closeImg = findViewById(R.id.H2);
        closeImg.setOnClickListener(this);
        FrameLayout adBtn = findViewById(R.id.h1);
        adBtn.setOnClickListener(this);

        TextView titleText = findViewById(R.id.a6);

        countText = findViewById(R.id.d6);

        ImageView tagImg = findViewById(R.id.c3);

        TextView infoText = findViewById(R.id.e6);
        String strInfo = getContext().getString(R.string.J0, upgradeInfo.next.goldCost);
        SpannableString ss = new SpannableString(strInfo);
        // The whole cost text is one clickable span, handled by GoldCoinSpan.
        ss.setSpan(new GoldCoinSpan(), 0, strInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A fully transparent highlight, so pressing the span shows no background.
        infoText.setHighlightColor(Color.parseColor("#00FFFFFF"));
        // Without this movement method, the ClickableSpan would not receive taps.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        infoText.setText(ss);

        View leftContainerView = findViewById(R.id.i3);
        View rightContainerView = findViewById(R.id.t4);
        ImageView leftImgView = findViewById(R.id.U2);
        ImageView rightImgView = findViewById(R.id.b3);
        ImageView aLeftImg = findViewById(R.id.T2);
        ImageView ALeftBg = findViewById(R.id.S2);
        ImageView aRightImg = findViewById(R.id.a3);
        ImageView ARightBg = findViewById(R.id.Z2);
        TextView aLeftCount = findViewById(R.id.C5);
        TextView aRightCount = findViewById(R.id.S5);

        // Type 1, and any value other than 2 or 3, takes the default branch even though it is
        // written first. That branch loads icon and background images into the layered views.
        switch (upgradeType) {
            default:
                titleText.setText(getContext().getString(R.string.M0));

                Glide.with(getContext()).load(upgradeInfo.current.iconUrl).into(aLeftImg);
                Glide.with(getContext()).load(upgradeInfo.current.bgUrl).into(ALeftBg);

                Glide.with(getContext()).load(upgradeInfo.next.iconUrl).into(aRightImg);
                Glide.with(getContext()).load(upgradeInfo.next.bgUrl).into(ARightBg);
                break;
            case 2:
            case 3:
                // Types 2 and 3 show one image per level and resize the views directly. Sizes are
                // given in dp and converted to pixels for this screen.
                ConstraintLayout.LayoutParams paramALCount = (ConstraintLayout.LayoutParams) aLeftCount.getLayoutParams();
                ConstraintLayout.LayoutParams paramARCount = (ConstraintLayout.LayoutParams) aRightCount.getLayoutParams();
                ConstraintLayout.LayoutParams paramITLeft = (ConstraintLayout.LayoutParams) leftImgView.getLayoutParams();
                ConstraintLayout.LayoutParams paramITRight = (ConstraintLayout.LayoutParams) rightImgView.getLayoutParams();

                if(upgradeType == 2) {
                    titleText.setText(getContext().getString(R.string.L0));

                    paramALCount.topMargin = DisplayUtils.dpToPx(getContext(), 27.0f);
                    paramITLeft.width = DisplayUtils.dpToPx(getContext(), 90.0f);
                    paramITLeft.height = DisplayUtils.dpToPx(getContext(), 72.0f);
                    paramITRight.width = DisplayUtils.dpToPx(getContext(), 118.0f);
                    paramITRight.height = DisplayUtils.dpToPx(getContext(), 95.0f);
                } else {
                    titleText.setText(getContext().getString(R.string.N0));

                    paramALCount.topMargin = DisplayUtils.dpToPx(getContext(), 12.0f);
                    paramITLeft.width = DisplayUtils.dpToPx(getContext(), 82.0f);
                    paramITLeft.height = DisplayUtils.dpToPx(getContext(), 82.0f);
                    paramITRight.width = DisplayUtils.dpToPx(getContext(), 100.0f);
                    paramITRight.height = DisplayUtils.dpToPx(getContext(), 100.0f);
                }

                paramALCount.rightMargin = DisplayUtils.dpToPx(getContext(), 12.0f);
                paramARCount.topMargin = DisplayUtils.dpToPx(getContext(), 12.0f);
                paramARCount.rightMargin = DisplayUtils.dpToPx(getContext(), 14.0f);

                aLeftCount.setLayoutParams(paramALCount);
                aRightCount.setLayoutParams(paramARCount);
                leftImgView.setLayoutParams(paramITLeft);
                rightImgView.setLayoutParams(paramITRight);

                ConstraintLayout.LayoutParams paramLLeftContainer = (ConstraintLayout.LayoutParams) leftContainerView.getLayoutParams();
                ConstraintLayout.LayoutParams paramRLeftContainer = (ConstraintLayout.LayoutParams) rightContainerView.getLayoutParams();

                paramLLeftContainer.width = DisplayUtils.dpToPx(getContext(), 114.0f);
                paramLLeftContainer.height = DisplayUtils.dpToPx(getContext(), 128.0f);
                paramRLeftContainer.width = DisplayUtils.dpToPx(getContext(), 154.0f);
                paramRLeftContainer.height = DisplayUtils.dpToPx(getContext(), 128.0f);
                leftContainerView.setLayoutParams(paramLLeftContainer);
                rightContainerView.setLayoutParams(paramRLeftContainer);

                // These types load imageUrl instead of the icon and background URLs.
                Glide.with(getContext()).load(upgradeInfo.current.imageUrl).into(leftImgView);

                Glide.with(getContext()).load(upgradeInfo.next.imageUrl).into(rightImgView);
                break;
        }
        aLeftCount.setText(getContext().getString(R.string.o0, upgradeInfo.current.count));
        aRightCount.setText(getContext().getString(R.string.o0, upgradeInfo.next.count));

        // The ad count and the coin cost are both taken from the next level.
        rewardLimit = upgradeInfo.next.adTimes;
        requiredCoins = upgradeInfo.next.goldCost;


        // Types other than 1, 2 and 3 read no stored progress and start at 0.
        if(upgradeType == 1) {
            shownCount = (Integer) PrefsUtil.get("UPGRADE_PERSON_SHOW_AD_TIMES", 0);
        } else if(upgradeType == 2) {
            shownCount = (Integer) PrefsUtil.get("UPGRADE_HOUSE_SHOW_AD_TIMES", 0);
        } else if(upgradeType == 3) {
            shownCount = (Integer) PrefsUtil.get("UPGRADE_PET_SHOW_AD_TIMES", 0);
        }

        // Example: with 3 required ads and 1 stored, string O0 is filled with 1 and 3. A limit of
        // 1 or less shows K0 instead.
        if(rewardLimit > 1) {
            countText.setText(getContext().getString(R.string.O0, shownCount, rewardLimit));
        } else {
            countText.setText(getContext().getString(R.string.K0));
        }
    }

    private void watchRewardAd() {
        // Each granted reward adds one. The count is compared with rewardLimit before it is saved.
        AdSdkManager.getInstance().loadRewardVideo(activity, "other_reward", new AdCallbackAdapter() {
            @Override
            public void onReward(AdInfo adInfo) {
                super.onReward(adInfo);
                shownCount ++;
                // Example: a limit of 3 with 2 stored gives 3, so the listener gets (type, 2), the
                // count resets to 0 and 0 is saved. With no listener, the count is not reset, the
                // dialog stays open and the full count is saved.
                if(shownCount >= rewardLimit) {
                    if(listener != null) {
                        listener.onResult(upgradeType, 2);
                        shownCount = 0;
                        dismiss();
                    }
                } else {
                    countText.setText(getContext().getString(R.string.O0, shownCount, rewardLimit));
                }

                // Saved on every reward, so partial progress is kept if the dialog is closed.
                if(upgradeType == 1) {
                    PrefsUtil.put("UPGRADE_PERSON_SHOW_AD_TIMES", shownCount);
                } else if(upgradeType == 2) {
                    PrefsUtil.put("UPGRADE_HOUSE_SHOW_AD_TIMES", shownCount);
                } else if(upgradeType == 3) {
                    PrefsUtil.put("UPGRADE_PET_SHOW_AD_TIMES", shownCount);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.H2) {
            // The close path reports the click, dismisses the dialog, then notifies the listener
            // with (-1, -1).
            StatsReporter.reportUpgradePop("click", "close", typeName(upgradeType));
            dismiss();
            if(listener != null) {
                listener.onResult(-1, -1);
            }
        } else if(id == R.id.h1) {
            // The ad starts loading before the click is reported.
            watchRewardAd();
            StatsReporter.reportUpgradePop("click", "free_upgrade", typeName(upgradeType));
        }
    }

    public interface UpgradeListener {
        void onResult(int type, int by);
    }

    /**
     * Stats label for a type; unknown types give the empty string.
     */
    private String typeName(int type) {
        if(type == 1) {
            return "person";
        } else if(type == 2) {
            return "building";
        } else if(type == 3) {
            return "pet";
        }
        return "";
    }

    class GoldCoinSpan extends ClickableSpan {

        /**
         * Looks up the coin service through the router on each tap and registers a callback on it.
         * The coin check runs only when that callback succeeds.
         */
        public void onClick(View tv) {
            StatsReporter.reportUpgradePop("click", "gold_upgrade", typeName(upgradeType));
            IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
            goldCoinService.addCoinListener(new SuccessFailureCallback() {
                @Override
                public void onSuccess() {
                    // Example: a value of 500 against a cost of 300 completes the upgrade with
                    // (type, 1), while 200 shows the insufficient-coins toast. The value compared
                    // is whatever getCoinVersion returns.
                    if(goldCoinService.getCoinVersion() >= requiredCoins) {
                        if(listener != null) {
                            listener.onResult(upgradeType, 1);
                            dismiss();
                        }
                    } else {
                        ToastUtils.showShort(getContext(), "您的金币不足~");
                    }
                }

                @Override
                public void onFailure() {
                    ToastUtils.showShort(getContext(), "获取金币数量失败");
                }
            });
        }

        /**
         * Draws the span underlined, in the fixed color #FF8334.
         */
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
            ds.setColor(Color.parseColor("#FF8334"));
        }
    }
}
