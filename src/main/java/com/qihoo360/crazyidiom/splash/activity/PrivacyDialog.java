/*
 * Builds the privacy consent dialog, which cannot be cancelled: it loads its layout, turns each
 * 《…》 title in the agreement text into an AgreementSpan, and wires the agree and disagree buttons.
 * Agreeing stores the flag that SplashServiceImp reads to stop showing the dialog. Disagreeing
 * only closes it, so it appears again on the next check.
 */
package com.qihoo360.crazyidiom.splash.activity;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import syratia.BaseDialog;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Matches one or more 《, then a possessive run of CJK ideographs, then optional 》. The leading
     * 《 means a match is never empty, so each find moves forward.
     */
    private Pattern agreementPattern = Pattern.compile("[《]+[\\u4e00-\\u9fa5]{0,}+[》]*", Pattern.CASE_INSENSITIVE);

    private TextView agreementText;
    private TextView agreeView;
    private TextView disagreeView;

    private Context context;

    public PrivacyDialog(Activity activity) {
        super(activity);
        // Must be set before init, because linkifyAgreement passes it to each span.
        context = activity;
        init();
    }

    private void linkifyAgreement(String text) {
        SpannableString spannableString = new SpannableString(text);
        Matcher matcher = agreementPattern.matcher(text);
        int begin = 0;
        while (matcher.find(begin)) {
            int end = matcher.end();
            String agreementConetnt = matcher.group();
            String agreementType;
            // The first match links to the user agreement, later ones to the privacy policy.
            if (begin <= 0) {
                agreementType = "user_agreement";
            } else {
                agreementType = "privacy_agreement";
            }
            // The span starts at end minus the matched length, which is the match start, and is
            // exclusive at both ends so text inserted next to it is not linked.
            spannableString.setSpan(new AgreementSpan(agreementType, context), end - agreementConetnt.length(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            begin = end;
        }
        // LinkMovementMethod is what lets a tap on the TextView reach a span's onClick.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableString);
    }

    private void init() {
        setContentView(R.layout.dialog_game_privacy);
        agreementText = findViewById(R.id.Q0);
        agreeView = findViewById(R.id.u);
        disagreeView = findViewById(R.id.t);

        linkifyAgreement(agreementText.getText().toString());

        agreeView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);

        // Back presses and outside taps cannot close it, so the two buttons are the only way out.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == agreeView) {
            PrefsUtil.put("s_p_k_is_agreed_privacy", Boolean.TRUE);
            dismiss();
        } else if (v == disagreeView) {
            dismiss();
        }
    }
}
