/*
 * Shows toasts with a custom layout. Every public method passes its text and duration to
 * showOnMain, which takes the application context and hands the inflation and display to
 * ThreadUtils.runOnUiThread.
 */
package com.qihoo.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvotro.crazyidiom.R;

public class ToastUtils {

    public static void show(Context context, CharSequence msg, int duration) {
        showOnMain(context, msg, duration);
    }

    private static void showOnMain(Context context, final CharSequence text, final int duration) {
        // Only the application context is captured by the posted lambda, not the caller's context.
        final Context appContext = context.getApplicationContext();
        ThreadUtils.runOnUiThread(() -> {
            View mAlertView = LayoutInflater.from(appContext).inflate(R.layout.layout_custom_toast, null);
            TextView content = (TextView) mAlertView.findViewById(R.id.toast_text);
            content.setText(text);

            Toast toast = new Toast(appContext);
            // The toast is anchored bottom-centre and raised 64 pixels from the bottom edge.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 64);
            toast.setDuration(duration);
            toast.setView(mAlertView);
            toast.show();
        });
    }

    public static void showLong(Context context, CharSequence msg) {
        showOnMain(context, msg, Toast.LENGTH_LONG);
    }

    public static void showShortRes(Context context, int stringRes) {
        // The string is resolved with the caller's context before posting.
        showOnMain(context, context.getString(stringRes), Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, CharSequence msg) {
        showOnMain(context, msg, Toast.LENGTH_SHORT);
    }

}
