/*
 * Full-screen, non-cancelable popup with play and close buttons. Each button reports an analytics
 * event, notifies the optional Listener2 and then dismisses. Back presses and outside touches do
 * nothing. show also sets AppConfig.keepAliveEnabled to true.
 */
package com.elraro.charge.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import syratia.BaseDialog;
import syratia.AnalyticsReporter;

import com.elraro.charge.AppConfig;
import com.elraro.charge.R;

public class GamePopDialog extends BaseDialog implements View.OnClickListener {

    public interface Listener2 {
        void onConfirm();
        void onClose();
    }

    private Listener2 listener;

    public GamePopDialog(@NonNull Activity context) {
        super(context, R.style.FullScreenDialogStyle);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_game_pop);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        findViewById(R.id.btn_play).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        // Both flags are off, so only the two buttons close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setListener(Listener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The listener is called before dismiss, so it runs while the dialog is still showing.
        if(id == R.id.btn_close) {
            AnalyticsReporter.INSTANCE.reportEvent("ZS_jscdn_pop_close");

            if(listener != null) {
                listener.onClose();
            }

            dismiss();
        } else if(id == R.id.btn_play) {
            AnalyticsReporter.INSTANCE.reportEvent("ZS_jscdn_play_click");

            if(listener != null) {
                listener.onConfirm();
            }

            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Turns keepAliveEnabled back on; NewUserGiftDialog.claimReward is where the shown code
        // turns it off.
        AppConfig.keepAliveEnabled = true;
        AnalyticsReporter.INSTANCE.reportEvent("ZS_jscdn_game_pop");
    }
}
