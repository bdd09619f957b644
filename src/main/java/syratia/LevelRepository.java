/*
 * Loads the JSON description of a level by index and delivers it through LiveData, which getLevel
 * returns right away. getLevel asks a routed barrier service whether it is loading. If the service
 * reports that it is not loading, getLevel requests the data and waits for progress callbacks. If
 * the service reports that it is loading, or the service is absent, getLevel reads the level at
 * once. Reading runs on a background thread: the file is looked up in two archive directories in
 * order, parsed with the shared Gson instance, and posted to the LiveData. The singleton is
 * created lazily through a holder class.
 */
package syratia;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.utils.FileUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import java.io.File;
import java.util.Locale;

public class LevelRepository {

    private static final String TAG = "GameRepository";
    private static final String LEVEL_FILE_NAME_FORMAT = "level_%d.json";
    /**
     * Searched in this order, so a level file in the first archive's directory wins over one in
     * the second.
     */
    private static final String[] zipNames = new String[]{"levels.zip", "levels_extension.zip"};

    private final Gson gson;

    private LevelRepository() {
        gson = new Gson();
    }

    public static LevelRepository getInstance() {
        return Holder.INSTANCE;
    }

    public LiveData<LevelData> getLevel(final Context cxt, int index) {
        MutableLiveData<LevelData> liveData = new MutableLiveData<>();
        // When nothing is registered under this route, the level is read straight from disk
        // without waiting.
        IIdiomBarrierService service = (IIdiomBarrierService) Router.getInstance().build("/idiom_solitaire/IdiomBarrierService").navigation();
        if (service != null) {
            if (!service.isLoading()) {
                LogUtil.log(TAG, "数据还未解压完成,开始解压");
                // The callback can fire repeatedly with progress; each call is passed to
                // onUnzipProgress.
                service.requestBarrier((ResultCallback<Integer>) (resultCode, e, result) -> {
                    onUnzipProgress(cxt, index, liveData, resultCode, e, result);
                });
            } else {
                LogUtil.log(TAG, "数据已解压完成");
                loadLevelAsync(cxt, index, liveData);
            }
        } else {
            LogUtil.w(TAG, "接龙游戏数据服务不存在!");
            loadLevelAsync(cxt, index, liveData);
        }
        return liveData;
    }

    private void onUnzipProgress(Context context, int index, MutableLiveData<LevelData> liveData, int resultCode, Exception e, Integer result) {
        // A failure is reported only when the code is negative and an exception is present; the
        // load below is still attempted if the result reaches 100.
        if (resultCode < 0 && e != null) {
            // 数据解压失败上报
            StatsReporter.reportIdiomJielongType("unzip", String.valueOf(resultCode));
        }
        // Example: a result of 40 does nothing, while 100 starts the background read; every
        // callback at 100 or more starts one.
        if (result >= 100) {
            LogUtil.log(TAG, "数据解压完成");
            loadLevelAsync(context, index, liveData);
        }
    }

    private void loadLevelAsync(final Context cxt, final int index, final MutableLiveData<LevelData> liveData) {
        ThreadUtils.runOnBackground(() -> {
            loadLevelFromDisk(index, cxt, liveData);
        });
    }

    private void loadLevelFromDisk(int index, Context cxt, MutableLiveData<LevelData> liveData) {
        // Example: index 7 gives "level_7.json"; Locale.US keeps the digits ASCII whatever the
        // device locale is.
        final String fileName = String.format(Locale.US, LEVEL_FILE_NAME_FORMAT, index);
        File dir = null;
        File levelFile = null;
        // If neither directory holds the file, the loop ends with levelFile set to the path under
        // the last archive's directory, and the read below uses that path.
        for (String zipName : zipNames) {
            dir = StorageUtils.getStorageDir(cxt, zipName);
            levelFile = new File(dir, fileName);
            if (levelFile.exists()) {
                break;
            }
        }
        LogUtil.log(TAG, "接龙游戏读取数据,当前线程:" + Thread.currentThread().getName());
        LogUtil.log(TAG, "接龙游戏读取数据,数据地址:" + levelFile.getAbsolutePath());
        final String levelJson = FileUtils.readFileText(levelFile);
        LevelData levelData = null;
        // Empty content yields a LevelData with null content but the requested index, so observers
        // still receive a value; a parse exception does the same.
        if (TextUtils.isEmpty(levelJson)) {
            levelData = new LevelData(null, index);
        } else {
            try {
                LevelResponse levelResponse = gson.fromJson(levelJson, LevelResponse.class);
                if (levelResponse != null) {
                    // If Gson returns null, levelData stays null and null is posted.
                    levelData = levelResponse.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
                levelData = new LevelData(null, index);
            }
        }
        // postValue is used because this runs on a background thread.
        liveData.postValue(levelData);
    }

    /**
     * The JVM initialises this class on the first getInstance call, so the singleton is built
     * lazily and only once.
     */
    static class Holder {
        static final LevelRepository INSTANCE = new LevelRepository();
    }
}
