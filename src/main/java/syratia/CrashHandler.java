/*
 * Collects crash data for the app process and reports it, both for exceptions the app catches
 * itself and for uncaught exceptions on any thread. A caught exception enters
 * catchExceptionSampled, where it is sampled and counted, and only the first three are reported.
 * An uncaught one passes through filters and is classed as a plain crash or as a reinstall or
 * plugin case. Both paths meet in saveAndReport, which merges cached device details from
 * getBaseInfo with per-event fields, builds a text key and a JSON body, and hands them to the
 * delegate. It then keeps, forwards or kills the process according to the type, so the delegate,
 * context and saved system handler must be set before any report.
 */
package syratia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.elvotro.crazyidiom.CrazyIdiomApplication;
import com.qihoo.antispam.device.PackageUtils;
import com.qihoo.sdk.report.common.ReportLogger;
import com.qihoo.utils.ApkUtils;
import com.qihoo.utils.AppTimeLogger;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DeviceUtils;
import com.qihoo.utils.FileUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.IntParser;
import com.qihoo.utils.RandomUtils;
import com.qihoo.utils.ThreadUtils;
import com.qihoo.utils.thread.BackgroundExecutors;
import com.qihoo.utils.thread.NamedThreadFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * using to handle uncaught exception from the application
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Shared millisecond timestamp format used for the Date, lastModifyTime and
     * CrashLastModifyTime fields.
     */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSS");
    public static final SimpleDateFormat compactTimestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private final String logTag = "CrashHandler";

    /**
     * Device and build details that getBaseInfo fills once. saveAndReport also writes per-event
     * keys into this same map, so the last event's values stay in it until the next report
     * overwrites them.
     */
    private LinkedHashMap<String, Object> infoMap = new LinkedHashMap<>();

    private Context context;
    private CrashHandlerDelegate delegate;

    /**
     * Handler that receives events in debug builds, and crashes the dispatch step passes on; this
     * class only reads it.
     */
    private Thread.UncaughtExceptionHandler systemHandler;

    /**
     * Counts caught exceptions that passed sampling and the handling check. It is never reset
     * here, so only its values 1 to 3 lead to a stored stack and a report.
     */
    private AtomicInteger tryCatchCount = new AtomicInteger(0);

    /**
     * Set at the start of uncaught-exception handling and not cleared in this class. From then on
     * catchExceptionSampled returns before counting, so a dying process sends no further caught
     * reports.
     */
    public AtomicBoolean isHandling = new AtomicBoolean(false);
    /**
     * Maps the counts 1 to 3 to the stack text of the first three caught exceptions; every later
     * tryCatch report carries them all.
     */
    private ConcurrentHashMap<Integer, String> tryCatchStacks = new ConcurrentHashMap<>();

    private CrashHandler() {
    }

    /**
     * Holder class, so the single instance is created lazily and only once, through JVM class
     * initialization, when getInstance first runs.
     */
    private static class SingletonHolder {
        private static final CrashHandler instance = new CrashHandler();
    }

    public static CrashHandler getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Fills infoMap on the first call only, using a check, then a lock, then a second check, so
     * concurrent first callers collect the data once. Each AppTimeLogger split after a lookup
     * marks how long that step took.
     */
    private LinkedHashMap<String, Object> getBaseInfo() {
        if (infoMap.isEmpty()) {
            synchronized (infoMap) {
                if (infoMap.isEmpty()) {

                    // Read first because both InstallPath and lastModifyTime derive from it.
                    String InstallPath = PackageUtils.getPackageResourcePath(context);
                    AppTimeLogger.getInstance().addSplit("ApkUtils.getSelfInstallPath");

                    infoMap.put("AppPkgName", context.getPackageName());
                    infoMap.put("Debug", ReportLogger.isDebugEnabled(context));
                    AppTimeLogger.getInstance().addSplit("DeviceUtils.isDebuggable");
                    infoMap.put("VersionCode", DeviceUtils.getVersionCode());
                    AppTimeLogger.getInstance().addSplit("DeviceUtils.getVersionCode");
                    infoMap.put("VersionName", DeviceUtils.getVersionName(context));
                    AppTimeLogger.getInstance().addSplit("DeviceUtils.getVersionName");
                    infoMap.put("InstallPath", InstallPath);
                    infoMap.put("ProcessName", CrazyIdiomApplication.getProcessName());
                    AppTimeLogger.getInstance().addSplit("ProcessUtils.getCurrentProcessName");
                    infoMap.put("lastModifyTime", timestampFormat.format(new Date(FileUtils.getFileLastModified(InstallPath))));
                    AppTimeLogger.getInstance().addSplit("FileUtils.getFileModifyTime");
                    infoMap.put("m", DeviceUtils.getM(context));
                    AppTimeLogger.getInstance().addSplit("DeviceUtils.getIMEIMd5");
                    infoMap.put("m2", DeviceUtils.getM2(context));
                    AppTimeLogger.getInstance().addSplit("DeviceUtils.getIMEI2");
                    // Requires the delegate to be set, as do the later reporting steps.
                    infoMap.put("BuildId", delegate.getBuildId());
                    AppTimeLogger.getInstance().addSplit("crashHandlerDelegate.getBuildId");

                    // Build constants keyed by the matching system property names.
                    infoMap.put("ro.product.board", Build.BOARD);
                    infoMap.put("ro.bootloader", Build.BOOTLOADER);
                    infoMap.put("ro.product.brand", Build.BRAND);
                    infoMap.put("ro.product.cpu.abi", Build.CPU_ABI);
                    infoMap.put("ro.product.cpu.abi2", Build.CPU_ABI2);
                    infoMap.put("ro.product.device", Build.DEVICE);
                    infoMap.put("ro.build.display.id", Build.DISPLAY);
                    infoMap.put("ro.build.fingerprint", Build.FINGERPRINT);
                    infoMap.put("ro.hardware", Build.HARDWARE);
                    infoMap.put("ro.build.host", Build.HOST);
                    infoMap.put("ro.build.id", Build.ID);
                    infoMap.put("ro.product.manufacturer", Build.MANUFACTURER);
                    infoMap.put("ro.product.model", Build.MODEL);
                    infoMap.put("ro.product.name", Build.PRODUCT);
                    infoMap.put("gsm.version.baseband", Build.getRadioVersion());
                    infoMap.put("ro.build.tags", Build.TAGS);
                    infoMap.put("ro.build.type", Build.TYPE);
                    infoMap.put("ro.build.user", Build.USER);
                    infoMap.put("ro.build.version.codename", Build.VERSION.CODENAME);
                    infoMap.put("ro.build.version.incremental", Build.VERSION.INCREMENTAL);
                    infoMap.put("ro.build.version.release", Build.VERSION.RELEASE);
                    infoMap.put("ro.build.version.sdk", Build.VERSION.SDK_INT);
                }
            }
        }
        return infoMap;
    }

    /**
     * Builds the per-event fields that saveAndReport merges over the cached base info. Insertion
     * order is kept, so these keys appear in this order in the text key.
     */
    private Map<String, Object> collectInfo(int type, String content) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("type", getTypeName(type));
        // Tags the event with the running caught count. The third caught exception gives
        // "tryCatch_3", and an uncaught crash after two caught ones gives "crash_2".
        map.put("tryCatchCount", getTypeName(type) + "_" + tryCatchCount.get());
        map.put("Date", timestampFormat.format(new Date()));
        map.put("ProcessId", android.os.Process.myPid());
        map.put("ThreadId", ThreadUtils.currentThreadId());
        // Milliseconds since LogUtil's recorded start time, not since boot.
        map.put("ElapsedRealtime", SystemClock.elapsedRealtime() - LogUtil.startElapsedRealtime);
        map.put("Assets", delegate.getAssets());
        if (!TextUtils.isEmpty(content)) {
            map.put("extraInfo", content);
        }
        // The delegate can add or overwrite any of the keys above.
        delegate.appendInfo(map);
        // Only caught-exception reports carry the stored stacks of the first three caught
        // exceptions.
        if (type == 1) {
            addTryCatchStacks(map);
        }
        return map;
    }

    /**
     * Adds keys trycatch_1 to trycatch_3; ConcurrentHashMap gives no fixed order, so their order
     * in the report can vary.
     */
    private void addTryCatchStacks(Map<String, Object> map) {
        for (Map.Entry<Integer, String> set : tryCatchStacks.entrySet()) {
            map.put("trycatch_" + set.getKey(), set.getValue());
        }
    }

    /**
     * Maps the numeric event type to its report name; 0 and any code not listed both give "crash".
     */
    private String getTypeName(int type) {
        if (type == 1) {
            return "tryCatch";
        } else if (type == 2) {
            return "reInstall";
        } else if (type == 3) {
            return "plugin";
        } else if (type == 4) {
            return "pluginReInstall";
        } else if (type == 5) {
            return "pluginSaveMyself";
        }
        return "crash";
    }

    /**
     * Returns true for system-side failures recognised by exception type, message text and stack
     * text. uncaughtException then treats a match like an install mismatch, typing it 2 or 4
     * instead of a plain crash.
     */
    private boolean isIgnoredKnownCrash(Throwable ex, String stack) {
        if (ex instanceof BackgroundExecutors.CheckAndThrowThreadPoolExecutorException) {
            // Wrapped executor exceptions are unwrapped so that the patterns test the original
            // throwable.
            ex = ((BackgroundExecutors.CheckAndThrowThreadPoolExecutorException) ex).getOriginal();
        }
        String msg = ex.getMessage() == null ? "" : ex.getMessage();
        // A missing cause is replaced by a blank Throwable whose message is null, so the chain two
        // levels deep can be tested below without null checks.
        Throwable cause = ex.getCause() == null ? new Throwable() : ex.getCause();
        String causeMsg = cause.getMessage() == null ? "" : cause.getMessage();
        Throwable causeCause = cause.getCause() == null ? new Throwable() : cause.getCause();
        String causeCauseMsg = causeCause.getMessage() == null ? "" : causeCause.getMessage();

        // Each clause pairs an exception class at the top, cause or cause-of-cause level with a
        // message fragment, and usually with a framework method name that must appear in the full
        // stack text. startsWith clauses also require the exception to be the first line with no
        // message or a set one.
        if ((ex instanceof RuntimeException && msg.contains("Package manager has died") && cause instanceof DeadObjectException)
                || (ex instanceof RuntimeException && cause instanceof RuntimeException && causeMsg.contains("Package manager has died") && causeCause instanceof DeadObjectException)
                || (ex instanceof RuntimeException && cause instanceof SecurityException && causeMsg.contains("Service process is bad") && stack.contains("android.content.ContextWrapper.startService"))
                || (ex instanceof SecurityException && msg.contains("Service process is bad") && stack.contains("android.content.ContextWrapper.startService"))
                || (ex instanceof RuntimeException && cause instanceof SecurityException && causeMsg.contains("process is bad") && stack.contains("android.content.ContextWrapper.startService"))
                || (ex instanceof RuntimeException && cause instanceof NullPointerException
                && stack.contains("android.os.Parcel.readException") && stack.contains("android.content.ContextWrapper.startService"))
                || (ex instanceof NullPointerException && stack.contains("android.os.Parcel.readException") && stack.contains("android.content.ContextWrapper.bindService"))
                || (ex instanceof NullPointerException && stack.contains("android.os.Parcel.readException") && stack.contains("android.app.Service.stopSelf"))
                || (ex instanceof NullPointerException && stack.contains("android.os.Parcel.readException") && stack.contains("android.app.AlarmManager.set"))
                || (ex instanceof NullPointerException && stack.contains("android.os.Parcel.readException") && stack.contains("android.app.ActivityThread.completeRemoveProvider")) ||
                (ex instanceof RuntimeException && cause instanceof SecurityException
                        && causeMsg.contains("Unable to find app for caller") && stack.contains("android.os.Parcel.readException") && stack.contains("android.content.ContextWrapper.registerReceiver"))
                || (ex instanceof RuntimeException && cause instanceof RuntimeException && causeCause instanceof SecurityException
                        && causeCauseMsg.contains("Unable to find app for caller") && stack.contains("android.os.Parcel.readException") && stack.contains("android.content.ContextWrapper.registerReceiver"))
                || (ex.getClass().getName().equals("android.app.RemoteServiceException") && msg.contains("Bad notification posted from package")
                && msg.contains("Couldn't expand RemoteViews for") && stack.contains("android.app.ActivityThread$H.handleMessage"))
                || (ex.getClass().getName().equals("android.app.RemoteServiceException") && msg.contains("Bad notification posted from package")
                && msg.contains("Couldn't create icon") && stack.contains("android.app.ActivityThread$H.handleMessage"))
                || (ex instanceof RuntimeException && cause instanceof NullPointerException && stack.contains("android.os.Parcel.readException")
                && stack.contains("android.app.NotificationManager.notify"))
                || (Build.VERSION.SDK_INT == 15 && (ex instanceof NullPointerException || cause instanceof NullPointerException)
                && stack.contains("android.widget.RemoteViews$SetOnClickPendingIntent.writeToParcel") && stack.contains("android.app.Notification.writeToParcel"))
                || (ex instanceof RuntimeException && cause instanceof ClassNotFoundException && msg.contains("Unable to get provider")
                && stack.contains("android.app.ActivityThread.installProvider"))
                || (ex instanceof NullPointerException && stack.startsWith(NullPointerException.class.getName() + "\n\tat android.app.ActivityThread.handleStopActivity"))
                || (ex instanceof NullPointerException && stack.startsWith(NullPointerException.class.getName() + ": Attempt to read from field 'android.app.Activity android.app.ActivityThread$ActivityClientRecord.activity' on a null object reference\n\tat android.app.ActivityThread.handleStopActivity"))
                || (ex instanceof NullPointerException && stack.startsWith(NullPointerException.class.getName() + "\n\tat android.app.ActivityThread.handleResumeActivity"))
                || (ex instanceof NullPointerException && stack.startsWith(NullPointerException.class.getName() + "\n\tat android.app.ActivityThread.handleTrimMemory"))
                || (ex instanceof IllegalArgumentException && msg.contains("Receiver requested to register for uid") && msg.contains("was previously registered for uid"))
                || (ex instanceof RuntimeException && cause instanceof IllegalArgumentException && causeMsg.contains("Receiver requested to register for uid") && causeMsg.contains("was previously registered for uid"))
                || (ex instanceof IllegalArgumentException && msg.contains("Receiver requested to register for pid") && msg.contains("was previously registered for pid"))
                || (ex instanceof RuntimeException && cause instanceof IllegalArgumentException && causeMsg.contains("Receiver requested to register for pid") && causeMsg.contains("was previously registered for pid"))
                || (ex instanceof RuntimeException && cause instanceof RuntimeException && causeCause instanceof IllegalArgumentException && causeCauseMsg.contains("Receiver requested to register for uid") && causeCauseMsg.contains("was previously registered for uid"))
                || (ex instanceof RuntimeException && cause instanceof SecurityException && causeMsg.contains("Given caller package") && causeMsg.contains("is not running in process")
                && stack.contains("android.content.ContextWrapper.registerReceiver"))
                || (ex instanceof SecurityException && msg.contains("get application info: Neither user") && msg.contains("nor current process has android.permission.INTERACT_ACROSS_USERS")
                && stack.contains("android.app.AlarmManager.set"))
                || (ex instanceof RuntimeException && cause instanceof SecurityException && causeMsg.contains("get application info: Neither user") && causeMsg.contains("nor current process has android.permission.INTERACT_ACROSS_USERS")
                && stack.contains("android.app.AlarmManager.set"))
        ) {
            // The Samsung check below applies only to API 21 and 22 on that maker.
            return true;
        }
        // 三星专属问题
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung") && (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22)
                && ex instanceof NullPointerException
                && msg.contains("Attempt to read from field 'char[] java.lang.String.value' on a null object reference")
                && stack.contains("android.media.session.MediaSessionLegacyHelper.getHelper")) {
            return true;
        }
        return false;
    }

    /**
     * Matches finalizer timeouts on framework or java classes and one recycled-bitmap error from a
     * theme service thread. uncaughtException reports these as caught exceptions instead of
     * crashing.
     */
    private boolean isIgnoredSystemThrowable(Throwable ex, String stack) {
        String msg = ex.getMessage() == null ? "" : ex.getMessage();
        Throwable cause = ex.getCause() == null ? new Throwable() : ex.getCause();
        if (ex instanceof TimeoutException
                && (msg.startsWith("android.") || msg.startsWith("com.android.") || msg.startsWith("java."))
                && msg.contains(".finalize() timed out after") && stack.contains("java.lang.Daemons$FinalizerDaemon.run")) {
            return true;
        } else if (ex instanceof IllegalStateException
                && msg.equals("Can't parcel a recycled bitmap")
                && stack.contains("miui.content.res.ThemeRuntimeManager$ThemeServiceThread.run")) {
            return true;
        }
        return false;
    }

    /**
     * Checks the whole stack text, so an OutOfMemoryError appearing only as a "Caused by" entry
     * also counts.
     */
    private boolean isOutOfMemory(String stack) {
        return stack.contains("java.lang.OutOfMemoryError");
    }

    /**
     * Optional hook checked before any other handling. Returning true drops an uncaught exception
     * with no report and no forwarding.
     */
    public interface ThrowableFilter {
        boolean shouldIgnore(Throwable ex, String stack);
    }

    private ThrowableFilter throwableFilter;

    /**
     * Reports at a full sampling rate of 100, which is also the path used for rerouted system
     * throwables.
     */
    public void catchException(final Throwable ex, final String extraInfo) {
        catchExceptionSampled(ex, extraInfo, 100);
    }

    /**
     * tryCatch采样上报崩溃堆栈，最多上报前3条tryCatch；
     * 非Debug模式下根据{@param transactRate}采样进行上报，0-100取值
     */
    public void catchExceptionSampled(final Throwable ex, final String extraInfo, int transactRate) {
        // A null throwable is logged with a fresh RuntimeException for its stack, then ignored.
        LogUtil.assertTrue(ex != null);
        if (ex == null) {
            LogUtil.i(logTag, "uncaughtException() " + tryCatchCount.get(), new RuntimeException());
            return;
        }
        LogUtil.i(logTag, "tryCatch() " + extraInfo, ex);

        LogUtil.assertTrue(transactRate >= 0 && transactRate <= 100);
        // Sampling applies only outside debug mode; debug builds record every call.
        if (!LogUtil.isDebug()) {
            int randomMost = RandomUtils.nextInt(100);
            int totalMost = 100;//总个数
            // With r = 42, per = 43, so the event is reported only when transactRate is at least
            // 43. For non-negative r, per lies in 1 to 100, so a rate of 100 keeps every call and
            // 0 keeps none.
            int per = (randomMost % totalMost) + 1;//百分比
            if (per > transactRate) {//命中概率
                return;
            }
        }

        // 正在处理未捕获的崩溃时不再上报
        if (isHandling.get()) {
            return;
        }
        // The count rises before the limit check, so a fourth call still raises it to 4 and is
        // logged but neither stored nor reported.
        tryCatchCount.incrementAndGet();
        String newStack = Log.getStackTraceString(ex);
        LogUtil.e(logTag, "tryCatch() " + tryCatchCount.get() + " " + newStack);
        if (tryCatchCount.get() <= 3) {
            tryCatchStacks.put(tryCatchCount.get(), newStack);
        }

        if (tryCatchCount.get() <= 3) { // 最多收集3个
            // Caught reports reuse the cached version and path, as the installed package is not
            // reread here.
            LinkedHashMap<String, Object> baseInfoMap = getBaseInfo();
            // VersionCode is stored as an object, so it goes through its string form back to an
            // int.
            int versionCode = IntParser.parseInt(String.valueOf(baseInfoMap.get("VersionCode")));
            String versionName = String.valueOf(baseInfoMap.get("VersionName"));
            String installPath = String.valueOf(baseInfoMap.get("InstallPath"));
            saveAndReport(baseInfoMap, Thread.currentThread(), ex, newStack,
                    1, extraInfo, versionCode, versionName, installPath);
        }

        // In debug builds even a caught exception is passed to the saved system handler.
        forwardToSystemIfDebug(Thread.currentThread(), ex);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The stack text is built before the filters because each of them matches on it.
        String stack = Log.getStackTraceString(ex);

        // 对crash进行自定义过滤
        if (throwableFilter != null && throwableFilter.shouldIgnore(ex, stack)) {
            return;
        }

        // Rerouted as a caught exception of type 1, so the process keeps running in release
        // builds.
        if (isIgnoredSystemThrowable(ex, stack)) {
            catchException(ex, "uncaughtException isCanIgnoreSystemThrowable");
            return;
        }

        LogUtil.assertTrue(ex != null);
        if (ex == null) {
            LogUtil.e(logTag, "uncaughtException() " + tryCatchCount.get(), new RuntimeException());
            return;
        }
        LogUtil.e(logTag, "uncaughtException() " + tryCatchCount.get(), ex);

        // Set before the delegate callback so that caught exceptions raised during the rest of
        // this handling are not reported.
        isHandling.set(true);
        delegate.onUncaughtException();

        boolean isMyself = false;

        LinkedHashMap<String, Object> baseInfoMap = getBaseInfo();
        String oldInstallPath = String.valueOf(baseInfoMap.get("InstallPath"));
        int crashVersionCode = 0;
        String crashInstallPath = null;
        String crashVersionName = null;
        // Rereads the package archive at the cached install path. Any failure, including a null
        // PackageInfo, leaves crashVersionCode at 0 and the path null, and both force the
        // reinstall classification.
        try {
            PackageManager pm = ContextUtils.getAppContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(oldInstallPath, 0);
            crashVersionCode = packageInfo.versionCode;
            crashVersionName = packageInfo.versionName;
            crashInstallPath = PackageUtils.getPackageResourcePath(context);
        } catch (Throwable ignore1) {
        }
        // Marks the crash as an install-state case when the archive gives no version, when
        // versions differ between the archive, the cached info and the delegate, when the install
        // path changed or is empty, when assets or a process name are missing, or when the crash
        // matches a known system pattern.
        if (crashVersionCode == 0
                || !(String.valueOf(crashVersionCode).equals(String.valueOf(baseInfoMap.get("VersionCode"))))
                || crashVersionCode != delegate.getVersionCode()
                || TextUtils.isEmpty(crashInstallPath)
                || !crashInstallPath.equals(oldInstallPath)
                || delegate.getAssets() == null
                || baseInfoMap.get("ProcessName") == null
                || CrazyIdiomApplication.getProcessName() == null
                || isIgnoredKnownCrash(ex, stack)
                ) {
            isMyself = true;
        }

        // 0: crash, 2: reInstall, 3: plugin, 4: pluginReInstall
        int type = isMyself ? 2 : 0;
        // Plugin builds use codes 3 and 4 in place of 0 and 2.
        if (delegate.isPlugin()) {
            type = isMyself ? 4 : 3;
        }
        // Passes null content, so uncaught reports carry no extraInfo field.
        saveAndReport(baseInfoMap, thread, ex, stack, type, null, crashVersionCode, crashVersionName, crashInstallPath);

        // In release builds dispatchByType has already acted inside saveAndReport; this covers
        // debug builds.
        forwardToSystemIfDebug(thread, ex);
    }

    /**
     * ${@link #uncaughtException(Thread, Throwable)}
     * ${@link #catchException(Throwable, String)}
     */
    public void saveAndReport(LinkedHashMap<String, Object> baseInfoMap,
                              Thread thread, Throwable ex, String ostack,
                              int type, String content,
                              int crashVersionCode,
                              String crashVersionName,
                              String crashInstallPath) {
        // baseInfoMap is the cached map, so these per-event keys are written into the shared
        // infoMap itself.
        baseInfoMap.putAll(collectInfo(type, content));
        baseInfoMap.put("CrashVersionCode", crashVersionCode);
        baseInfoMap.put("CrashVersionName", crashVersionName);
        baseInfoMap.put("CrashInstallPath", crashInstallPath);
        String crashLastModifyTime = timestampFormat.format(new Date(FileUtils.getFileLastModified(crashInstallPath)));
        baseInfoMap.put("CrashLastModifyTime", crashLastModifyTime);

        // Signatures are read freshly for every report, not cached.
        baseInfoMap.put("Signatures", ApkUtils.getSignatures(context.getPackageName()));

        Pair<String, JSONObject> pair = buildReport(baseInfoMap, ex, ostack);

        boolean isOom = isOutOfMemory(ostack);
        reportAsync(thread, pair.first, ostack, pair.second, isOom, type);
        // Runs after reportAsync, which is synchronous except for caught exceptions on the main
        // thread, so a report being handled in place finishes before the process can be killed.
        dispatchByType(type, thread, ex);
    }

    /**
     * Returns whether the event was forwarded, which happens only in debug builds.
     */
    private boolean forwardToSystemIfDebug(Thread thread, Throwable ex) {
        if (LogUtil.isDebug()) {
            systemHandler.uncaughtException(thread, ex);
            return true;
        }
        return false;
    }

    /**
     * Supplies app-specific data and performs the actual delivery of reports; every reporting path
     * calls into it.
     */
    public interface CrashHandlerDelegate {

        void onUncaughtException();

        void appendInfo(LinkedHashMap<String, Object> map);

        AssetManager getAssets();

        /**
         * Receives the text key, the raw stack, the JSON body, the OOM flag and the numeric type.
         */
        void handleExceptionInfo(Context context, String key, String stack, JSONObject more, boolean isOom, int crashType);

        /**
         * Consulted only for type 0, to pick forwarding over killing the process.
         */
        boolean shouldForwardToSystem();

        int getVersionCode();

        String getBuildId();

        boolean isPlugin();
    }

    /**
     * Writes every map entry both as a "key:value" line and as a JSON field, so the first of the
     * returned pair is the text key and the second the JSON body.
     */
    private Pair<String, JSONObject> buildReport(LinkedHashMap<String, Object> baseInfoMap, Throwable ex, String stack) {
        JSONObject jsonObject = new JSONObject();

        StringBuilder keyBuilder = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : baseInfoMap.entrySet()) {
                String k = entry.getKey();
                Object v = entry.getValue();
                String msg = k + ":" + v + "\n";
                keyBuilder.append(msg);

                jsonObject.put(k, v);
            }
            jsonObject.put("exception_message", ex.getLocalizedMessage());
            // The stack is Base64-encoded with NO_WRAP, giving one line with no breaks inside the
            // JSON value.
            jsonObject.put("_exception_detail", new String(Base64.encode(stack.getBytes(), Base64.NO_WRAP)));
        } catch (JSONException e) {
            // A JSONException ends the loop early, but the partly built text and JSON are still
            // returned.
            e.printStackTrace();
        }

        // The text key ends with this header line; the stack itself goes to the delegate
        // separately.
        keyBuilder.append("----------------------------Exception StackTrace:\n");
        return new Pair<>(keyBuilder.toString(), jsonObject);
    }

    /**
     * Delivers the report through the delegate, on a new thread only for caught exceptions raised
     * on the main thread.
     */
    private void reportAsync(final Thread thread, final String keyInfo, final String stack, final JSONObject more, final boolean isOom, final int type) {
        LogUtil.e("CrashHandler", "handleExceptionInfo() begin " + type);
        final Runnable reportRun = new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.e(logTag, "handleExceptionInfo() asyc middle ");
                    // Exceptions from the delegate are caught so that the dispatch step still runs
                    // after the report.
                    delegate.handleExceptionInfo(context, keyInfo, stack, more, isOom, type);
                } catch (Exception e) {
                    LogUtil.e(logTag, "handleExceptionInfo() asyc exception ");
                    e.printStackTrace();
                } finally {
                    LogUtil.e(logTag, "handleExceptionInfo() asyc countDown " + type);
                }
            }
        };
        // Moves the delegate call for caught exceptions off the main thread, which keeps running
        // after a caught exception.
        if (type == 1 && ThreadUtils.mainThreadId() == ThreadUtils.currentThreadId()) {
            NamedThreadFactory.createThread("CrashHandler-handleExceptionInfo", reportRun)
                    .start();
        } else {
            // Every other case runs on the calling thread, so for uncaught crashes delivery ends
            // before dispatchByType can kill the process.
            reportRun.run();
        }
    }

    /**
     * Decides the process outcome once a report is done: type 0 forwards or kills, 1 and 5
     * continue, 2 to 4 kill, and any other code forwards.
     */
    private void dispatchByType(int type, Thread t, Throwable ex) {
        if (ex == null) {
            return;
        }
        // Debug builds return here because forwardToSystemIfDebug passes the event on instead.
        if (LogUtil.isDebug()) {
            return;
        }
        switch (type) {
            case 0:
                if (delegate.shouldForwardToSystem()) {
                    systemHandler.uncaughtException(t, ex);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                break;
            // Caught and self-save events leave the process running.
            case 1:
            case 5:
                break;
            case 2:
            case 3:
            case 4:
                // Install-mismatch and plugin events end the process directly without the system
                // handler.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            default:
                // Codes not listed above go to the saved system handler.
                systemHandler.uncaughtException(t, ex);
                break;
        }
    }
}
