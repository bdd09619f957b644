/*
 * Full-screen, non-cancelable dialog whose return button dismisses it, routes to the charge main
 * screen tagged as coming from hundred and logs the click; the other button only dismisses.
 */
package com.elraro.hundred.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import syratia.BaseDialog;
import syratia.Router;

import com.elraro.hundred.HundredManager;
import com.elraro.hundred.R;

public class StopDialog extends BaseDialog {
    private TextView returnButton;

    public StopDialog(Activity context) {
        super(context, R.style.HundredDialog);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.hundred_dialog_stop);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        returnButton = (TextView) findViewById(R.id.r);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Navigates through the same router that resolves the services, adding the extra
                // from=from_hundred.
                Router.getInstance().build("/charge/MainActivity")
                        .withString("from", "from_hundred")
                        .navigation();
                HundredManager.getInstance().reportAction("click", "pop_stop_return");
            }
        });
        findViewById(R.id.h)
                .setOnClickListener(this::onCloseClicked);
        // Logged at construction time, before the caller calls show().
        HundredManager.getInstance().reportAction("show", "pop_stop");
    }

    private void onCloseClicked(View view) {
        // Unlike the return button, closing this way logs no event.
        dismiss();
    }
}
