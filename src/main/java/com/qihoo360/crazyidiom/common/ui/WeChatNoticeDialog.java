/*
 * Shows a notice dialog pinned to the top of the screen, sized as a fixed fraction of the display,
 * with no dimming and no way for the user to cancel it. When a nickname is stored, the notice text
 * includes it.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import syratia.BaseDialog;
import syratia.UserStatus;

import com.elvotro.crazyidiom.R;

public class WeChatNoticeDialog extends BaseDialog {

    public WeChatNoticeDialog(Activity context) {
        super(context);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_wechat_notice);
        final Window window = this.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = activity.get().getResources().getDisplayMetrics();
            // Scales a 672x136 box on a 720x1280 reference to the real screen with integer math,
            // e.g. a 1080x1920 display gives 1008x204 pixels.
            lp.width = (int) (672 * dm.widthPixels / 720);
            lp.height = (int) (136 * dm.heightPixels / 1280);
            lp.dimAmount = 0.0f;
            window.setAttributes(lp);
            window.setGravity(Gravity.TOP);
            window.setWindowAnimations(R.style.DialogTopAnimation);
        }
        TextView prompt = findViewById(R.id.tv_notice);
        final String nickname = UserStatus.getNickname();
        // An empty or missing nickname keeps the text set in the layout.
        if (!TextUtils.isEmpty(nickname)) {
            prompt.setText(activity.get().getString(R.string.wechat_notice_text, nickname));
        }
        // With both flags off, only code can dismiss the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
