package com.qihoo360.crazyidiom.idiombarrier.solitaire.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import syratia.ProgressCallback;
import syratia.StorageUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qihoo.utils.FileUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

/**
 * IdiomSolitaire game services.
 * Exposed to other modules through ARouter, can be used in other module as an IIdiomBarrierService.
 * 成语接龙游戏对外服务类。
 * 通过 ARouter 暴露给其他模块使用，可通过 IIdiomBarrierService 引用。
 */
@Route(path = "/idiom_solitaire/IdiomBarrierService")
public class IdiomSolitaireService implements IIdiomBarrierService<Integer> {
    private UnzipTask levelsTask;
    private UnzipTask extensionTask;
    private Context mContext;
    private String mode = "1";
    // Single thread executor shared by the unzip tasks and the progress polling
    // 解压任务与进度监测共用的单线程执行器
    private static Executor executor;

    /**
     * Lazily created on first use without synchronization; every unzip task and every progress
     * poll queues on this one thread, so work runs strictly in submission order.
     */
    private static Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    @Override
    public boolean isLevelComplete() {
        // True only after both archives have reached 100% or passed the saved-size check; false
        // before requestBarrier has run.
        return levelsTask != null && extensionTask != null && levelsTask.done && extensionTask.done;
    }

    @Override
    public void requestBarrier(ResultCallback<Integer> responseListener) {
        //Unpack the game data archives.
        //解压游戏数据文件。
        try {
            //Get last data file size saved locally.
            //获取上一次本地保存的游戏关卡数据文件大小
            levelsTask = new UnzipTask("levels.zip",
                    (long) PrefsUtil.get("LEVELS_SIZE", 0L),
                    new SizeCacheCallback("LEVELS_SIZE", responseListener));
            // Queued before the extension task on the single-thread executor, so the levels
            // archive is always processed first.
            levelsTask.executeOnExecutor(getExecutor(), mContext);
            //Get last data file size saved locally.
            //获取上一次本地保存的游戏关卡数据文件大小
            extensionTask = new UnzipTask("levels_extension.zip",
                    (long) PrefsUtil.get("LEVELS_EXTENSION_SIZE", 0L),
                    new SizeCacheCallback("LEVELS_EXTENSION_SIZE", null));
            // No listener here, so progress and errors of the extension archive reach no caller;
            // only its size is cached.
            extensionTask.executeOnExecutor(getExecutor(), mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public boolean isLoading() {
        // Despite the name, this is true once the levels archive alone is done, regardless of the
        // extension archive.
        return levelsTask != null && levelsTask.done;
    }

    @Override
    public boolean hasBarrierData() {
        // Only the mode string "1" counts as having data; checkWord sets it.
        return TextUtils.equals(mode, "1");
    }

    /**
     * Set game mode.
     * 设置游戏模式。
     *
     * @param stg Game mode
     */
    @Override
    public void checkWord(String stg) {
        // Any string is accepted, including null, which makes hasBarrierData false.
        mode = stg;
    }

    /**
     * Forwards progress and errors, and saves local game data file size.
     * 转发进度与错误，并保存游戏数据文件大小。
     */
    private static class SizeCacheCallback implements ProgressCallback<Long> {

        private final String sizeKey;
        private ResultCallback<Integer> listener;

        SizeCacheCallback(String sizeKey, ResultCallback<Integer> listener) {
            super();
            this.sizeKey = sizeKey;
            this.listener = listener;
        }

        @Override
        public void onProgress(int progress) {
            if (listener == null) {
                return;
            }

            // Negative values are error codes passed as the first result argument with progress 0;
            // non-negative values are percentages passed as the third.
            if (progress < 0) {
                listener.onResult(progress, null, 0);
            } else {
                listener.onResult(0, null, progress);
            }
        }

        @Override
        public void onError(Exception e) {
            if (listener != null && e != null) {
                listener.onResult(-1, e, null);
            }
        }

        @Override
        public void onSizeMeasured(Long size) {
            if (size != null) {
                // Stored size becomes the expectedSize of the next run, which then skips
                // extraction when the directory is at least this large.
                PrefsUtil.put(sizeKey, size);
            }
        }

        @Override
        public void release() {
            if (listener != null) {
                // After release the callback drops all further progress and error reports, but
                // onSizeMeasured still saves the size.
                listener = null;
            }
        }
    }

    /**
     * Unzip asynchronous task manager
     * 解压异步任务管理。
     */
    private static class UnzipTask extends AsyncTask<Context, Integer, String> {

        private final long expectedSize;
        private final String zipName;
        private final ProgressCallback<Long> callback;
        private boolean done;

        /**
         * Polls the unzip progress until it is done, then deletes the archive and reports the output size.
         * 监测解压进度，完成后删除压缩包并回报输出目录大小。
         *
         * @param outputDir output directory
         */
        private void pollProgress(ProgressMonitor monitor, File zipFile, File outputDir) {
            try {
                int percentDone;
                do {
                    // Poll every 30ms.
                    // 每30ms查询一次。
                    Thread.sleep(30);
                    // Loop ends once the monitor reports 100 or more. A monitor back in READY with a
                    // successful result has finished (it resets its percentage to 0 when done), so
                    // that counts as 100; any other result there is reported as an error. Before
                    // extraction starts the monitor is READY with no result yet.
                    boolean finished = monitor.getState() == ProgressMonitor.State.READY && monitor.getResult() != null;
                    if (finished && monitor.getResult() != ProgressMonitor.Result.SUCCESS) {
                        publishProgress(-1);
                        return;
                    }
                    percentDone = finished ? 100 : monitor.getPercentDone();
                    publishProgress(percentDone);
                } while (percentDone < 100);

                // Archive is deleted only after the percentage reaches 100 and is never deleted on
                // interruption.
                zipFile.delete();

                long length = FileUtils.getDirectorySize(outputDir.getAbsolutePath());
                LogUtil.error("GameInitializeService", "Saving dir = " + outputDir.getAbsolutePath() + "\t size = " + length);
                if (callback != null) {
                    callback.onSizeMeasured(length);
                }
            } catch (InterruptedException e) {
                // -1 makes onProgressUpdate release the callback, and the listener receives -1 as
                // an error code.
                publishProgress(-1);
                e.printStackTrace();
            }
        }
        
        /**
         * Do local unzip archive.
         * 本地解压缩操作。
         * @param zipFile Zip file
         * @param outputDir Output directory
         * @throws ZipException Zip File error
         */
        private void unzip(File zipFile, File outputDir) throws ZipException {
            ZipFile zipArchive = new ZipFile(zipFile);

            if (!zipArchive.isValidZipFile()) {
                throw new ZipException("无效的压缩文件");
            }
            //Create target dir if not exist.
            //创建输出目录。
            if (outputDir.isDirectory() && !outputDir.exists()) {
                // This condition is never true, since isDirectory implies exists; output directory
                // creation relies on StorageUtils or the extraction.
                outputDir.mkdirs();
            }

            ProgressMonitor monitor = zipArchive.getProgressMonitor();
            //Monitor the progress on the executor
            //监测解压缩进度。
            getExecutor().execute(() -> pollProgress(monitor, zipFile, outputDir));
            // 执行解压缩
            zipArchive.setRunInThread(true);
            // Returns without waiting; completion is detected by pollProgress, not here.
            zipArchive.extractAll(outputDir.getAbsolutePath());
        }

        @Override
        protected String doInBackground(Context... contexts) {
            if (contexts == null || contexts.length == 0) {
                LogUtil.error("GameRepository", "Context is null!!!");
                return "Context is null!!!";
            }

            Context context = contexts[0];

            File dirFile = StorageUtils.getStorageDir(context, zipName);
            if (dirFile == null) {
                LogUtil.error("GameRepository", "Disk error!!!");
                return "Disk error!!!";
            }

            LogUtil.error("GameInitializeService", "Saved size = " + expectedSize);

            boolean sizeCheck = false;
            // Already extracted when the directory holds at least the saved size.
            if (dirFile.exists() && expectedSize > 0) {
                long length = FileUtils.getDirectorySize(dirFile.getAbsolutePath());
                LogUtil.error("GameInitializeService", "Saved dir = " + dirFile.getAbsolutePath() + "\t size = " + length);
                if (length >= expectedSize) {
                    sizeCheck = true;
                }
            }
            if (sizeCheck) {
                publishProgress(100);
                // Set on the worker thread here, but from onProgressUpdate on the main thread
                // otherwise; the field is not volatile.
                done = true;
                LogUtil.error("GameRepository", "unzipComplete-" + zipName);
                // Empty string means success; onPostExecute treats any non-empty string as an
                // error message.
                return "";
            }

            // Zip file inside the output directory.
            // 准备解压的ZIP文件。
            File zipFile = new File(dirFile, zipName);
            // Copy the bundled zip file.
            // 拷贝ZIP压缩包。
            if (!FileUtils.copyAssetToFile(context, zipName, zipFile)) {
                LogUtil.error("GameRepository", "Copy error!!!");
                return "Copy error!!!";
            }
            try {
                // Start unzip.
                // 开始解压。
                LogUtil.error("GameRepository", "start unzip-" + zipName);
                unzip(zipFile, dirFile);
                return "";
            } catch (ZipException e) {
                e.printStackTrace();
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (callback != null && !TextUtils.isEmpty(s)) {
                // Runs on the main thread after doInBackground; the poll may still be pending, so
                // a later error from it can arrive after this.
                callback.onError(new IOException(s));
                callback.release();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... integers) {
            if (callback != null) {
                callback.onProgress(integers[0]);
                // 100 marks the task done and detaches the listener, so progress after completion
                // is ignored.
                if (integers[0] >= 100) {
                    done = true;
                    callback.release();
                }
                if (integers[0] < 0) {
                    callback.release();
                }
            }
        }

        /**
         * Creates an unzip task.
         * 创建解压任务。
         *
         * @param zipName      Zip file name
         * @param expectedSize Expect size
         * @param callback     Callback
         */
        private UnzipTask(String zipName, long expectedSize, ProgressCallback<Long> callback) {
            super();
            this.expectedSize = expectedSize;
            this.zipName = zipName;
            this.callback = callback;
            this.done = false;
        }
    }
}
