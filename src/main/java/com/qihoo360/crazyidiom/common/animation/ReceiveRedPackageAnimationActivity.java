/*
 * Plays a red-packet award animation chosen by the animation_type extra, positions the image with
 * per-type top, left and right margins, and finishes when playback ends. Completion sets RESULT_OK
 * and an error sets RESULT_CANCELED before finishing, and sound effect 12 is requested through the
 * router 500 ms after the animation starts. onDestroy releases the player.
 */
package com.qihoo360.crazyidiom.common.animation;

import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.ViewGroup;
import android.widget.ImageView;

import syratia.AnimationPlayer;
import syratia.Router;

import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.qihoo360.crazyidiom.base.activity.BaseImmersiveActivity;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;

/**
 * 描述： 展示领取红包动画的界面
 */
@Route(path = "/common/ReceiveRedPackageAnimationActivity")
public class ReceiveRedPackageAnimationActivity extends BaseImmersiveActivity {
    private AnimationPlayer animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.econ_activity_receive_red_package);
        ImageView imageView = (ImageView) this.findViewById(R.id.V2);
        // These are the view's own params, so edits made here before the first layout apply
        // without reassigning them.
        ViewGroup.MarginLayoutParams margin = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();

        int animationType = getIntent().getIntExtra("animation_type", -1);
        // An absent extra reads as -1, the only value that triggers finishing here.
        if (animationType == -1) {
            this.finish();
        }


        this.animation = new AnimationPlayer();
        this.animation.setListener(new AnimationPlayer.AnimationListener() {
            @Override
            public void onLottieViewStart() {
                // Each start posts a fresh delayed lookup of the sound service; if the router
                // yields null the sound is skipped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ISoundEffectService service = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
                        if (service != null) {
                            service.playEffect(12, 0L);
                        }
                    }
                }, 500L);
            }

            // Success and error both close the screen; only the result code differs, which tells
            // the caller whether the animation completed.
            @Override
            public void onLottieViewEnd() {
                ReceiveRedPackageAnimationActivity.this.setResult(RESULT_OK);
                ReceiveRedPackageAnimationActivity.this.finish();
            }

            @Override
            public void onLottieViewError(Throwable e) {
                ReceiveRedPackageAnimationActivity.this.setResult(RESULT_CANCELED);
                ReceiveRedPackageAnimationActivity.this.finish();
            }
        });
        // Type 110 uses award_money.json and 130 award_money_right.json, the same assets as the
        // coin screen but with this layout's margins; 120 plays award_redbag_center.json.
        if (animationType == 110) {
            margin.topMargin = (int) getResources().getDimension(R.dimen.econ_anim_margin_i);
            margin.leftMargin = (int) getResources().getDimension(R.dimen.econ_anim_margin_u);
            margin.rightMargin = (int) getResources().getDimension(R.dimen.econ_anim_margin_v);
            this.animation
                    .setAnimation("award_money.json")
                    .setTarget(imageView)
                    .play();
        } else if (animationType == 120) {
            // Types 110 and 120 share the top margin i and differ only in the side margins.
            margin.topMargin = (int) getResources().getDimension(R.dimen.econ_anim_margin_i);
            margin.leftMargin = (int) getResources().getDimension(R.dimen.econ_anim_margin_m);
            margin.rightMargin = (int) getResources().getDimension(R.dimen.econ_anim_margin_n);
            this.animation
                    .setAnimation("award_redbag_center.json")
                    .setTarget(imageView)
                    .play();
        } else if (animationType == 130) {
            // Type 130 uses its own top margin g; values other than 110, 120 and 130 leave the
            // margins as laid out and play nothing.
            margin.topMargin = (int) getResources().getDimension(R.dimen.econ_anim_margin_g);
            margin.leftMargin = (int) getResources().getDimension(R.dimen.econ_anim_margin_j);
            margin.rightMargin = (int) getResources().getDimension(R.dimen.econ_anim_margin_q);
            this.animation
                    .setAnimation("award_money_right.json")
                    .setTarget(imageView)
                    .play();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.animation != null) {
            this.animation.release();
        }
    }
}
