// Stand-in for the WeChat app (package com.tencent.mm), which is not part of this build. It plays
// the part that app plays for the open SDK's sign-in: it takes the auth request the SDK sent it and
// answers the requesting app's entry activity with an authorisation code, over the SDK's own
// message channel. The server stand-in then turns that code into a user.
package com.tencent.mm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WeChatAppStandIn {

    /** The package the open SDK sends its requests to. */
    public static final String PACKAGE = "com.tencent.mm";

    /**
     * System property standing for what the user does in WeChat: "cancel" declines every sign-in;
     * unset, the user agrees.
     */
    public static final String USER_PROPERTY = "wechat.user";

    /**
     * Answers one auth request intent: a new code for a SendAuth request (ERR_USER_CANCEL when the
     * user declines, see {@link #USER_PROPERTY}), or ERR_UNSUPPORT for any other command. Returns
     * false when the intent carries no request.
     */
    public static boolean answer(Context context, Intent request) {
        Bundle extras = request.getExtras();
        String appPackage = request.getStringExtra("_mmessage_appPackage");
        if (extras == null || appPackage == null) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        if (extras.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH
                && "cancel".equals(System.getProperty(USER_PROPERTY))) {
            // the user declines the sign-in in WeChat
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            resp.state = new SendAuth.Req(extras).state;
        } else if (extras.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req req = new SendAuth.Req(extras);
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            // Made locally at random; real WeChat obtains the code from its servers after the user
            // confirms.
            resp.code = UUID.randomUUID().toString().replace("-", "");
            resp.state = req.state;
            resp.transaction = req.transaction;
        } else {
            // Any other command, such as a share, is refused here; WeChat itself carries those
            // out.
            resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
        }
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");

        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = appPackage;
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        return MMessageActV2.send(context, args);
    }
}
