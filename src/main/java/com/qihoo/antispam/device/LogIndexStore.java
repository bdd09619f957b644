/*
 * Keeps a per-SDK counter as decimal text in two files: one under the external storage root, or
 * the app's external files directory, inside a folder named after the package, and one in the
 * app's internal files directory. readLogIndex reads both copies, counts a missing, empty or
 * unreadable one as 0, and returns the larger value, passing it to writeLogIndex when the two
 * disagree so both files are rewritten. writeLogIndex writes the value to each location it is
 * allowed to reach. Both methods first consult PatchProxy with the shared changeQuickRedirect and
 * return its result when it reports isSupported.
 */
package com.qihoo.antispam.device;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

public class LogIndexStore {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LogIndexStore() {
    }

    public static long readLogIndex(Context context, String sdkName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, sdkName}, null, changeQuickRedirect,
                true, 304, new Class[]{Context.class, String.class}, long.class);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        long returnVal = 0L;
        // A null context or empty sdkName returns 0 without touching any file.
        if (context != null && !TextUtils.isEmpty(sdkName)) {
            try {
                String pkg = PackageUtils.getPackageName(context);
                if (TextUtils.isEmpty(pkg)) {
                    return returnVal;
                }

                long sdCardIndex = 0L;
                long appDirIndex = 0L;
                String logIndexStr;
                // Without READ_EXTERNAL_STORAGE the external copy counts as 0.
                if (PermissionUtils.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                    String pathStr = Environment.getExternalStorageDirectory().getAbsolutePath();
                    logIndexStr = "";
                    // When ensureDirectory fails for the storage root, the app-specific external
                    // files directory is used instead.
                    if (!FileUtils.ensureDirectory(pathStr)) {
                        logIndexStr = context.getExternalFilesDir(null).getAbsolutePath();
                    } else {
                        logIndexStr = pathStr;
                    }

                    StringBuilder sb = new StringBuilder();
                    sb.append(logIndexStr).append("/");
                    sb.append(pkg).append("/");
                    // The path has the shape root/package/sdkName_holmes_logindex; writeLogIndex
                    // builds the same path.
                    sb.append(sdkName).append("_holmes_logindex");
                    pathStr = sb.toString();
                    logIndexStr = IoUtils.readFileSafely(pathStr);
                    if (!TextUtils.isEmpty(logIndexStr)) {
                        // Non-numeric content throws NumberFormatException, caught below, and the
                        // method then returns 0.
                        sdCardIndex = Long.parseLong(logIndexStr);
                    }
                }

                // The internal copy has no package folder: filesDir/sdkName_holmes_logindex.
                String appFilenName = context.getFilesDir().getAbsolutePath() + "/" + sdkName + "_" + "holmes_logindex";
                if (!TextUtils.isEmpty(appFilenName)) {
                    String appFileText = IoUtils.readFileSafely(appFilenName);
                    if (!TextUtils.isEmpty(appFileText)) {
                        appDirIndex = Long.parseLong(appFileText);
                    }
                }

                // The larger copy wins and is written back, e.g. external 5 and internal 7 return
                // 7 and rewrite 7; equal copies, including both 0, return with no write.
                if (sdCardIndex == appDirIndex) {
                    return sdCardIndex;
                } else if (sdCardIndex > appDirIndex) {
                    returnVal = sdCardIndex;
                    writeLogIndex(context, sdkName, sdCardIndex);
                } else if (sdCardIndex < appDirIndex) {
                    returnVal = appDirIndex;
                    writeLogIndex(context, sdkName, appDirIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return returnVal;
    }

    public static boolean writeLogIndex(Context context, String sdkName, long logIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, sdkName, Long.valueOf(logIndex)}, null,
                changeQuickRedirect, true, 305, new Class[]{Context.class, String.class, long.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean isWriteSuccess = false;
        if (context != null && !TextUtils.isEmpty(sdkName)) {
            try {
                String pkg = PackageUtils.getPackageName(context);
                String logIndexStr = String.valueOf(logIndex);
                // The external copy is written only when a package name exists and
                // WRITE_EXTERNAL_STORAGE is held.
                if (!TextUtils.isEmpty(pkg) && PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    String pathStr = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String fileDir = "";
                    // Same root choice as readLogIndex, so both methods address the same external
                    // file.
                    if (!FileUtils.ensureDirectory(pathStr)) {
                        fileDir = context.getExternalFilesDir(null).getAbsolutePath();
                    } else {
                        fileDir = pathStr;
                    }

                    StringBuilder sb = new StringBuilder();
                    sb.append(fileDir).append("/");
                    sb.append(pkg).append("/");
                    sb.append(sdkName).append("_holmes_logindex");
                    pathStr = sb.toString();
                    isWriteSuccess = IoUtils.writeFile(pathStr, logIndexStr.getBytes());
                }

                String appFilenName = context.getFilesDir().getAbsolutePath() + "/" + sdkName + "_" + "holmes_logindex";
                if (!TextUtils.isEmpty(appFilenName)) {
                    // This result overwrites the external one, so the return value reflects the
                    // internal write whenever this step runs.
                    isWriteSuccess = IoUtils.writeFile(appFilenName, logIndexStr.getBytes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isWriteSuccess;
    }
}
