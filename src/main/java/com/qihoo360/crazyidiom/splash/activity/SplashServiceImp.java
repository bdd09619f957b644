/*
 * Router-registered splash check. isSplashShown shows the privacy dialog and returns true until
 * the agree flag written by PrivacyDialog is true; after that it returns false.
 */
package com.qihoo360.crazyidiom.splash.activity;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.common.interfaces.ISplashService;

@Route(path = "/splash/SplashServiceImp")
public class SplashServiceImp implements ISplashService {

    @Override
    public boolean isSplashShown(Activity activity) {
        boolean isAgreedPrivacy = (boolean) PrefsUtil.get("s_p_k_is_agreed_privacy", Boolean.FALSE);
        if (!isAgreedPrivacy) {
            new PrivacyDialog(activity).show();
            return true;
        }
        return false;
    }

    @Override
    public void init(Context context) {

    }
}
