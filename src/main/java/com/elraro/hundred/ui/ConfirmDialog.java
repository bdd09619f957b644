/*
 * Non-cancelable confirmation dialog whose single image button dismisses it and reports success to
 * the caller.
 */
package com.elraro.hundred.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import syratia.BaseDialog;
import syratia.Router;

import com.elraro.charge.interfaces.IHundredService;
import com.elraro.charge.interfaces.ResultCallback;
import com.elraro.hundred.R;

public class ConfirmDialog extends BaseDialog {
    private ImageView closeButton;

    private IHundredService service;
    private ResultCallback<Boolean> callback;

    public ConfirmDialog(Activity activity) {
        super(activity, R.style.HundredDialog);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.hundred_dialog_confirm);
        closeButton = (ImageView) findViewById(R.id.h);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (callback != null) {
                    // Sends code 0, no error and true; with no callback set, the tap only
                    // dismisses the dialog.
                    callback.onResult(0, null, true);
                }
            }
        });
        setCanceledOnTouchOutside(false);
        // Back presses and outside touches are ignored, so the image button is the only way to
        // close the dialog.
        setCancelable(false);
        service = (IHundredService) Router.getInstance().build("/hundred/IHundredServiceImp").navigation();
        doNothing();
    }

    public void setCallback(ResultCallback<Boolean> callback) {
        this.callback = callback;
    }

    private void doNothing() {

    }
}
