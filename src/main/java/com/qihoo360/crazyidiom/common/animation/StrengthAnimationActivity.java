/*
 * Shows the strength animation when the strength_action extra is 1 and finishes when it ends or
 * fails, with no result code set either way. Sound effect 14 is requested from the router 500 ms
 * after playback starts, and onDestroy releases the player.
 */
package com.qihoo360.crazyidiom.common.animation;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import syratia.AnimationPlayer;
import syratia.Router;

import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.base.activity.BaseImmersiveActivity;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;

/**
 * 描述： 体力动画展示界面
 */
public class StrengthAnimationActivity extends BaseImmersiveActivity {
    private AnimationPlayer animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.econ_activity_strength);
        ImageView imageView = (ImageView) this.findViewById(R.id.z2);
        // An absent extra reads as -1 and finishes the screen; action 1 is the only value that
        // starts playback.
        int action = getIntent().getIntExtra("strength_action", -1);
        if (action == -1) {
            this.finish();
        }


        this.animation = new AnimationPlayer();
        this.animation.setListener(new AnimationPlayer.AnimationListener() {
            @Override
            public void onLottieViewStart() {
                // The delay is posted on a Handler bound to the thread running the start callback;
                // a null service skips the sound.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ISoundEffectService service = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
                        if (service != null) {
                            service.playEffect(14, 0L);
                        }
                    }
                }, 500L);
            }

            // End and error are handled alike, so a caller cannot tell them apart.
            @Override
            public void onLottieViewEnd() {
                StrengthAnimationActivity.this.finish();
            }

            @Override
            public void onLottieViewError(Throwable e) {
                StrengthAnimationActivity.this.finish();
            }
        });
        if (action == 1) {
            this.animation
                    .setAnimation("add_strength.json")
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
