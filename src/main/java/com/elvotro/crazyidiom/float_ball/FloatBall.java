/*
 * Builds the ball's ImageView and window settings once in the constructor, then adds and removes
 * that same view through the WindowManager. Whether the ball shows depends on the caller's
 * PermissionCallback: setPermissionCallback shows it at once if the check passes, and otherwise
 * only asks for the permission. The shown flag keeps adds and removes paired, and destroy hides
 * the ball and drops the click callback.
 */
package com.elvotro.crazyidiom.float_ball;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elvotro.crazyidiom.float_ball.floatball.FloatBallCfg;

import syratia.FloatBallSize;

/**
 * A small icon floating over every app, in a window of its own. It shows once a permission
 * callback reports the permission to draw over other apps; until then it asks for it.
 */
public class FloatBall {

    /**
     * Taps on the ball.
     */
    public interface ClickCallback {
        void onClick();
    }

    /**
     * Checks and asks for the permission to draw over other apps.
     */
    public interface PermissionCallback {
        boolean checkPermission(Context context);

        boolean onRequestPermission();
    }

    /**
     * 0 once the ball's view and window settings are made; -1 when that failed.
     */
    public int initState = -1;

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final ImageView ballView;
    private ClickCallback clickCallback;
    private boolean shown;

    public FloatBall(Context context, FloatBallCfg cfg, FloatBallSize size) {
        // The application context is kept so the view and window do not hold on to the activity
        // that created the ball.
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        ballView = new ImageView(this.context);
        ballView.setImageDrawable(cfg.icon);
        ballView.setOnClickListener(v -> {
            if (clickCallback != null) {
                clickCallback.onClick();
            }
        });
        params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is the overlay type for Android 8.0 and later; older versions
        // use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // The window is not focusable, so key input keeps going to the app underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = cfg.gravity.value;
        // Each side is capped by FloatBallSize: cfg.size 150 with a 120 by 200 size gives a 120 by
        // 150 window.
        params.width = Math.min(cfg.size, size.width);
        params.height = Math.min(cfg.size, size.height);
        initState = windowManager == null ? -1 : 0;
    }

    public void setClickCallback(ClickCallback callback) {
        clickCallback = callback;
    }

    /**
     * Shows the ball when the callback reports the permission, else has the callback ask for it.
     */
    public void setPermissionCallback(PermissionCallback callback) {
        if (callback.checkPermission(context)) {
            show();
        } else {
            // The result is ignored, and nothing here shows the ball later. Calling
            // setPermissionCallback again after the permission is granted does show it.
            callback.onRequestPermission();
        }
    }

    private void show() {
        // shown prevents a second addView of the same view, which WindowManager rejects.
        if (!shown && initState == 0) {
            windowManager.addView(ballView, params);
            shown = true;
        }
    }

    public void hide() {
        if (shown) {
            windowManager.removeView(ballView);
            shown = false;
        }
    }

    public void destroy() {
        hide();
        clickCallback = null;
    }
}
