/*
 * Makes a run of text clickable so that a tap opens the web view activity on the user agreement or
 * privacy policy page, chosen by the type string given at construction; PrivacyDialog creates one
 * for each bracketed title it finds.
 */
package com.qihoo360.crazyidiom.splash.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import syratia.ApiUrls;

import com.qihoo360.crazyidiom.webview.WebViewActivity;

public class AgreementSpan extends ClickableSpan {

    private final String agreementType;
    private Context context;

    public AgreementSpan(String agreementType, Context context) {
        this.agreementType = agreementType;
        this.context = context;
    }

    private String getPrivacyUrl() {
        return ApiUrls.getPrivacyUrl();
    }

    private String getUserAgreementUrl() {
        return ApiUrls.getUserAgreementUrl();
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Any type other than these two strings still starts the web view activity, just without a
        // url extra.
        if (TextUtils.equals(agreementType, "user_agreement")) {
            intent.putExtra("url", getUserAgreementUrl());
        } else if (TextUtils.equals(agreementType, "privacy_agreement")){
            intent.putExtra("url", getPrivacyUrl());
        }
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#0e7ef6"));
        ds.setUnderlineText(false);
    }
}
