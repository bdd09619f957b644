/*
 * Asks the server whether a newer version exists and shows the update dialog. downloadUpdate
 * builds the request from the base URL and this build's version code, reads the JSON answer's
 * "code" and "data" fields, and hands a code, an error and an optional bean to its callback.
 * checkUpdate chains it to showUpdateDialog and moves to the UI thread before the dialog is built.
 * Every failure path, whether network or parsing, ends in code -1.
 */
package com.qihoo360.crazyidiom.selfupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qihoo.utils.AppConfig;
import com.qihoo.utils.ThreadUtils;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.interfaces.IUpdateService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.UpdateInfoBean;

import java.io.IOException;

import okhttp3.Call;
import syratia.ApiUrls;
import syratia.HttpClient;

/**
 * 自更新服务: asks the game server whether a version newer than this app's exists, and shows its
 * update dialog. The answer reaches the callback as code 0 with an {@link UpdateInfoBean} (a newer
 * version) or null (the app is current); a failed request or a refused one gives another code.
 */
@Route(path = "/self_update/UpdateService")
public class UpdateService implements IUpdateService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void checkUpdate(Activity context, UpdateCallback callback) {
        // A dialog follows only from a code-0 answer with a bean, and only when the activity is a
        // BaseActivity, since showUpdateDialog takes one. A null bean (app current), another code
        // or another activity type ends with nothing shown.
        downloadUpdate(context, (code, e, bean) -> {
            if (code == 0 && bean != null && context instanceof BaseActivity) {
                // The HTTP answer may arrive off the main thread, so building the dialog is posted
                // to the UI thread.
                ThreadUtils.runOnUiThread(() -> showUpdateDialog((BaseActivity) context, (UpdateInfoBean) bean));
            }
        });
    }

    @Override
    public void downloadUpdate(Activity context, ResultCallback callback) {
        // The local version code is sent as a query value; for example, versionCode 12 gives
        // ".../crazyIdiom/checkUpdate?version_code=12".
        String url = ApiUrls.getBaseUrl() + "/crazyIdiom/checkUpdate?version_code=" + AppConfig.versionCode;
        HttpClient.getInstance().request(url, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports -1 with the exception and no bean.
                callback.onResult(-1, e, null);
            }

            @Override
            public void onSuccess(Call call, String body) {
                try {
                    JsonObject answer = new Gson().fromJson(body, JsonObject.class);
                    // A body that isn't a JSON object, or one without "code", throws a runtime
                    // exception here, such as a syntax error or a NullPointerException from the
                    // missing field. The catch turns it into code -1.
                    int code = answer.get("code").getAsInt();
                    JsonElement data = answer.get("data");
                    // The bean is built only when code is 0 and data is a JSON object. A code-0
                    // answer with missing or non-object data gives null, which means "no update".
                    callback.onResult(code, null, code == 0 && data != null && data.isJsonObject()
                            ? new Gson().fromJson(data, UpdateInfoBean.class) : null);
                } catch (RuntimeException e) {
                    callback.onResult(-1, e, null);
                }
            }
        });
    }

    /**
     * The bean's message, with a button that opens its download address; a forced update can't be
     * put off.
     */
    @Override
    public void showUpdateDialog(BaseActivity activity, UpdateInfoBean updateInfoBean) {
        // isForce must be exactly the string "1"; any other value, including null, lets the user
        // put the update off.
        boolean force = "1".equals(updateInfoBean.getIsForce());
        // When forced, back and outside touches can't cancel the dialog and it has no negative
        // button, so its only button opens the download address.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(updateInfoBean.getMessage())
                .setCancelable(!force)
                .setPositiveButton(R.string.update_now, (dialog, which) -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfoBean.getUrl()))))
                .setNegativeButton(force ? null : activity.getString(R.string.update_later), null)
                .show();
    }
}
