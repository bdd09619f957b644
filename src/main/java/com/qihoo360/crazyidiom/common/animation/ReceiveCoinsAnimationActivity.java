/*
 * Plays a full-screen coin award animation chosen by the animation_type extra and closes itself
 * when it ends. onCreate picks the asset and the image margins, and the listener reports RESULT_OK
 * on completion or RESULT_CANCELED on error before finishing, so the caller learns whether it
 * played through. A sound effect is requested from the router half a second after playback starts.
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
 * 描述： 展示领取金币动画的界面
 */
@Route(path = "/common/ReceiveCoinsAnimationActivity")
public class ReceiveCoinsAnimationActivity extends BaseImmersiveActivity {
    private AnimationPlayer animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.econ_activity_receive_coins);
        ImageView imageView = (ImageView) this.findViewById(R.id.L2);
        // The view's own layout params are cast and edited in place, so the margins take effect on
        // the first layout without setting them back.
        ViewGroup.MarginLayoutParams margin = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();

        int animationType = getIntent().getIntExtra("animation_type", -1);
        // A missing extra finishes at once and returns before the player exists, which is why
        // onDestroy checks it for null.
        if (animationType == -1) {
            this.finish();
            return;
        }

        this.animation = new AnimationPlayer();
        this.animation.setListener(new AnimationPlayer.AnimationListener() {
            @Override
            public void onLottieViewStart() {
                // A Handler created here posts to the looper of the thread running this callback;
                // the service lookup happens on each start and a null service just skips the
                // sound.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ISoundEffectService service = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
                        if (service != null) {
                            service.playEffect(13, 0L);
                        }
                    }
                }, 500L);
            }

            @Override
            public void onLottieViewEnd() {
                ReceiveCoinsAnimationActivity.this.setResult(RESULT_OK);
                ReceiveCoinsAnimationActivity.this.finish();
            }

            @Override
            public void onLottieViewError(Throwable e) {
                ReceiveCoinsAnimationActivity.this.setResult(RESULT_CANCELED);
                ReceiveCoinsAnimationActivity.this.finish();
            }
        });
        // Type 110 plays award_money.json with margins k and l, type 120 plays
        // award_money_right.json with d and p; other values set nothing and play nothing.
        if (animationType == 110) {
            margin.leftMargin = (int) getResources().getDimension(R.dimen.econ_anim_margin_k);
            margin.rightMargin = (int) getResources().getDimension(R.dimen.econ_anim_margin_l);
            this.animation
                    .setAnimation("award_money.json")
                    .setTarget(imageView)
                    .play();
        } else if (animationType == 120) {
            margin.leftMargin = (int) getResources().getDimension(R.dimen.econ_anim_margin_d);
            margin.rightMargin = (int) getResources().getDimension(R.dimen.econ_anim_margin_p);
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
