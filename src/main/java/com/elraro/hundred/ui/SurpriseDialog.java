/*
 * Full-screen, non-cancelable dialog that shows the hundred service's progress value as a
 * formatted amount, with a close button as its only exit.
 */
package com.elraro.hundred.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import syratia.BaseDialog;
import syratia.AmountFormatter;
import syratia.Router;

import com.elraro.charge.interfaces.IHundredService;
import com.elraro.hundred.R;
import com.elraro.hundred.HundredManager;

public class SurpriseDialog extends BaseDialog {
    TextView balanceText;
    TextView closeButton;

    public SurpriseDialog(Activity activity) {
        super(activity, R.style.HundredDialog);
        initViews();
        // Reported after initViews, so the balance has already been loaded when the event is
        // logged.
        HundredManager.getInstance().reportAction("show", "surprise_show");
    }

    private void loadBalance() {
        IHundredService service = (IHundredService) Router.getInstance().build("/hundred/IHundredServiceImp").navigation();
        if (service != null) {
            // The same getProgress value that the coin dialog draws as a bar is shown here as an
            // amount through AmountFormatter; when the route yields null, the text keeps its
            // layout default.
            balanceText.setText(AmountFormatter.format(service.getProgress()));
        }
    }

    private void initViews() {
        setContentView(R.layout.hundred_dialog_surprise);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        balanceText = (TextView) findViewById(R.id.o);
        closeButton = (TextView) findViewById(R.id.b);
        closeButton.setOnClickListener(this::onCloseClicked);
        setCanceledOnTouchOutside(false);
        // Back presses and outside touches are ignored, leaving the close button as the only exit.
        setCancelable(false);
        loadBalance();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }
}
