/*
 * Centered, non-cancelable privacy consent dialog sized as a fraction of the screen. Two ranges of
 * the content string are colored and made clickable with LinkSpan, and each opens a web page
 * through ACTION_VIEW. LinkMovementMethod routes taps to those spans. Agree or disagree dismisses
 * the dialog and then calls the matching Listener2 method.
 */
package com.elraro.charge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elraro.charge.R;

public class PrivacyDialog extends Dialog implements View.OnClickListener {
    private final Listener2 listener;
    private final Context context;
    private final String userAgreementKey = "user_agreement";
    private final String privacyAgreementKey = "privacy_agreement";

    public PrivacyDialog(Context context, Listener2 listener) {
        super(context, R.style.PrivacyDialogStyle);
        this.listener = listener;
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_privacy);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Integer math scales a 720x1280 design to the screen; e.g. a 1080x1920 display gives
            // a 792 by 618 pixel window.
            lp.width = metrics.widthPixels * 528 / 720;
            lp.height = metrics.heightPixels * 412 / 1280;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.CENTER);
        }
        // With both off, the user has to pick agree or disagree.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView btnAgree = (TextView) findViewById(R.id.tv_agree);
        TextView btnDisagree = (TextView) findViewById(R.id.tv_disagree);
        TextView tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        String description = context.getResources().getString(R.string.privacy_dialog_content);
        SpannableString spannableString = new SpannableString(description);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0e7ef6"));
        // Offsets 14 to 22 and 22 to 28 are fixed character positions. The content string must
        // place the two link texts exactly there and be at least 28 characters long, or setSpan
        // throws.
        spannableString.setSpan(foregroundColorSpan, 14, 22, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0e7ef6")), 22, 28, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new LinkSpan(userAgreementKey), 14, 22, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new LinkSpan(privacyAgreementKey), 22, 28, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvAgreement.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismisses before any listener call, so the listener sees the dialog already closed.
        dismiss();
        int id = view.getId();
        if (id == R.id.tv_agree) {
            if (listener != null) {
                listener.onAgree();
            }
        } else if (id == R.id.tv_disagree) {
            if (listener != null) {
                listener.onDisagree();
            }
        }
    }

    /**
     * Inner class so onClick can reach the outer context and the two key fields.
     */
    class LinkSpan extends ClickableSpan {

        private final String linkType;

        LinkSpan(String linkType) {
            this.linkType = linkType;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super skips the default link color and underline, leaving the color to
            // the ForegroundColorSpan set above.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            // linkType is compared with the two keys; a span with any other type does nothing on
            // tap.
            if (TextUtils.equals(linkType, userAgreementKey)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://legal.example/app/license.html"));
                // Launches the browser intent from the context passed to the dialog's constructor.
                context.startActivity(intent);
            } else if (TextUtils.equals(linkType, privacyAgreementKey)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://legal.example/app/privacy_statement.html"));
                context.startActivity(intent);
            }
        }
    }

    public interface Listener2 {
        void onAgree();

        void onDisagree();
    }
}
