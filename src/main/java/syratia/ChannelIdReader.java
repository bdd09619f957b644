/*
 * Resolves the app's channel id once per process and caches it in a static field. The lookup order
 * is the in-memory value, then a prefs-file entry, then a source chosen by AppConfig.useChannelV2:
 * the first line of the cid.dat asset for V1, or HumeSDK.getChannel for V2. A value found in that
 * last step is written back to the prefs file, so later launches read it from there.
 */
package syratia;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.utils.AppConfig;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;

import java.io.DataInputStream;

public class ChannelIdReader {

    private static String channelId;
    private static final String TAG = "jd";

    /**
     * isLogin is not used; only the config flag chooses the path.
     */
    public static String readChannelId(Context context, boolean isLogin) {
        if(AppConfig.useChannelV2){
            return readChannelIdV2(context);
        } else {
            return readChannelIdV1(context);
        }
    }

    public static String readChannelIdV1(Context context) {
        LogUtil.e(TAG, "readIDV1");
        if(TextUtils.isEmpty(channelId)) {
            String cid = readCachedChannelId(context);
            if(!TextUtils.isEmpty(cid)) {
                channelId = cid;
            } else {
                channelId = readChannelFromAssets(context);
                // V1 writes the asset result without checking it, unlike V2, which stores only a
                // non-empty id.
                PrefsUtil.putToFile("crazyidiom_data", context, "com.qihoo360.crazyidiom.channel.id", channelId);
            }
        }
        return channelId;
    }

    public static String readChannelIdV2(Context context) {
        LogUtil.e(TAG, "readIDV2");
        if(!TextUtils.isEmpty(channelId))
            return channelId;
        String cid = readCachedChannelId(context);
        if(!TextUtils.isEmpty(cid)) {
            channelId = cid;
        } else {
            channelId = com.bytedance.hume.readapk.HumeSDK.getChannel(context);
            if(!TextUtils.isEmpty(channelId)){
                PrefsUtil.putToFile("crazyidiom_data", context, "com.qihoo360.crazyidiom.channel.id", channelId);
            }
        }
        return channelId;
    }

    private static String readChannelFromAssets(Context context) {
        String cid = null;
        DataInputStream input = null;
        try {
            input = new DataInputStream(context.getAssets().open("cid.dat"));
            // Only the first line is read. An empty asset makes readLine return null and the trim
            // then throws. That exception, a missing file and any read error all lead to a null
            // result.
            String line = input.readLine();
            cid = line.trim();
            if(LogUtil.isDebug())
                LogUtil.e(TAG, "readChannelFromAssets cid = " + cid);
        } catch (Exception ignored) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {

                }
            }
        }

        return cid;
    }


    private static String readCachedChannelId(Context context) {
        // An absent entry yields the empty string, which both readers treat as not cached.
        String cid = (String) PrefsUtil.getFromFile("crazyidiom_data", context, "com.qihoo360.crazyidiom.channel.id", "");
        return cid;
    }
}
