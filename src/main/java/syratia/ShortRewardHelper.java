/*
 * Keeps one process-wide list of RedPacketProgress records, stored as JSON under a single key in a
 * preferences file. The singleton loads the list once, in its constructor. saveCompletePeriod
 * updates or appends one record by id and rewrites the whole list to the same key. The list stays
 * null until a non-empty load or a first save, so callers of getCompletePeriodList must handle
 * null.
 */
package syratia;

import com.google.gson.reflect.TypeToken;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.common.model.RedPacketProgress;

import java.util.ArrayList;
import java.util.List;

public class ShortRewardHelper {
    private volatile static ShortRewardHelper instance;

    private volatile List<RedPacketProgress> completePeriodList;

    /**
     * Double-checked locking on a volatile field. The constructor, and with it the file load, runs
     * at most once, under the class lock.
     */
    public static ShortRewardHelper getInstance() {
        if (instance == null) {
            synchronized (ShortRewardHelper.class) {
                if (instance == null) {
                    instance = new ShortRewardHelper();
                }
            }
        }
        return instance;
    }

    private ShortRewardHelper() {

        loadCompletePeriodData();

    }

    private void loadCompletePeriodData() {
        String jsonString = (String) PrefsUtil.getFromFile("sp_f_short_rw", ContextUtils.getAppContext(), "sk_s_rw_p_cpt_data", "");

        // A missing or empty stored value leaves the list null.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            List<RedPacketProgress> tempList = new Gson().fromJson(jsonString, new TypeToken<List<RedPacketProgress>>() {

            }.getType());

            // A stored empty array also leaves the list null rather than empty.
            if (tempList != null && !tempList.isEmpty()) {
                completePeriodList = tempList;
            }

            if (LogUtil.isDebug()) {
                LogUtil.debug("ShortRewardHelper", String.format(" loadCompletePeriodDataList 1,取本地数据:%s ", tempList));
                LogUtil.debug("ShortRewardHelper", String.format(" loadCompletePeriodDataList 2,取本地数据:%s ", completePeriodList));
            }
        } catch (Exception e) {
            // A parse failure is logged only in debug builds, and the list keeps its previous
            // value.
            if(LogUtil.isDebug()) LogUtil.error("ShortRewardHelper","loadCompletePeriodDataList: []",e);
        }
    }

    public List<RedPacketProgress> getCompletePeriodList() {
        return completePeriodList;
    }

    public void saveCompletePeriod(RedPacketProgress info) {
        if(info==null)return;
        if (completePeriodList == null) {
            completePeriodList = new ArrayList<>();
        }
        boolean isExists = false;
        // After this step the id is never empty, so the later emptiness check always passes, and
        // an unmatched record is always appended.
        if(TextUtils.isEmpty(info.id)) info.id = String.valueOf(info.hashCode());
        // On the first id match, fields are copied into the existing object, and the passed-in
        // object is not stored.
        for (RedPacketProgress progressInfo : completePeriodList) {
            if (TextUtils.equals(progressInfo.id, info.id)) {
                isExists = true;
                progressInfo.money = info.money;
                progressInfo.period = info.period;
                progressInfo.type = info.type;
                progressInfo.curProgress = info.curProgress;
                progressInfo.shortDifferenceCoin = info.shortDifferenceCoin;
                break;
            }
        }
        if (!isExists && !TextUtils.isEmpty(info.id)) {
            completePeriodList.add(info);
        }
        // Every save serialises and overwrites the entire list, not just the changed record.
        String jsonString = new Gson().toJson(completePeriodList);

        if (LogUtil.isDebug()) {
            LogUtil.debug("ShortRewardHelper", String.format(" saveArpu 1,存到本地:%s ", completePeriodList));
            LogUtil.debug("ShortRewardHelper", String.format(" saveArpu 2,存到本地:%s ", jsonString));
        }
        PrefsUtil.putToFile("sp_f_short_rw", ContextUtils.getAppContext(), "sk_s_rw_p_cpt_data", jsonString);
    }
}
