/*
 * Full-screen, non-cancelable popup offering a reward. The get-reward and close buttons each
 * report an analytics event, notify the optional Listener2 with onConfirm or onClose, and dismiss.
 * show reports a display event.
 */
package com.elraro.charge.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import syratia.BaseDialog;
import syratia.AnalyticsReporter;

import com.elraro.charge.R;

public class Reward100Dialog extends BaseDialog implements View.OnClickListener {

    public interface Listener2 {
        void onConfirm();
        void onClose();
    }

    private Listener2 listener;

    public Reward100Dialog(@NonNull Activity context) {
        super(context, R.style.FullScreenDialogStyle);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_reward_100);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        findViewById(R.id.btn_get_reward).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        // Both flags are off, so only the two buttons can close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setListener(Listener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.btn_get_reward) {
            AnalyticsReporter.INSTANCE.reportEvent("ZS_jscdn_100_click");

            // A null listener is allowed; the event is still reported and the dialog still
            // dismissed.
            if(listener != null) {
                listener.onConfirm();
            }

            dismiss();
        } else if(id == R.id.btn_close) {
            AnalyticsReporter.INSTANCE.reportEvent("ZS_jscdn_100_pop_close");

            if(listener != null) {
                listener.onClose();
            }

            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();

        AnalyticsReporter.INSTANCE.reportEvent("ZS_jscdn_100_pop");
    }
}
