/*
 * Process-wide entry point that prepares a qpatch directory under the app's data directory and
 * runs patch tasks. init must run once before getInstance returns anything but null. runPatch
 * packs the source file, destination and context into a PatchConfig and parks a builder for it in
 * BasePatchLoader's thread-local. It then instantiates the given loader class by reflection, and
 * that class's constructor picks the builder up on the same thread. execute reports whether
 * verifying, installing and loading succeeded, and PatchParams carries one request's inputs and
 * result through handlePatch.
 */
package com.qihoo.antispam.patch;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qihoo.antispam.patch.core.BasePatchLoader;
import com.qihoo.antispam.patch.core.PatchConfig;
import com.qihoo.antispam.patch.core.PatchTask;
import com.qihoo.antispam.patch.io.FileRef;
import com.qihoo.antispam.patch.loader.PatchFile;
import com.qihoo.antispam.patch.loader.PatchHandler;
import com.qihoo.antispam.patch.loader.PatchLoader;

import java.io.File;

public class PatchManager {
    /**
     * Stays empty when the package lookup fails, so getDataPath can then return an empty string.
     */
    private static String dataPath = "";
    private static PatchManager instance;
    /**
     * Application context from the first init; every PatchConfig built by runPatch receives it.
     */
    private static Context appContext;

    private PatchManager(Context context) {
        appContext = context.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo mApplicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            // For example, a dataDir of /data/data/pkg gives /data/data/pkg/qpatch.
            dataPath = mApplicationInfo.dataDir + File.separator + "qpatch";

            File f = new File(dataPath);
            if (f.exists() == false) {
                f.mkdirs();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static void init(Context context) {
        // Only the first call builds the instance; contexts passed to later calls are ignored.
        if (instance == null) {
            instance = new PatchManager(context);
        }
    }

    public Class getLoaderClass() {
        return PatchLoader.class;
    }

    public String getDataPath() {
        return dataPath;
    }

    public Class getManipulatorClass() {
        return PatchHandler.class;
    }

    public static PatchManager getInstance() {
        return instance;
    }

    /**
     * Reads only the leading four-byte version, without loading the checksum or payload; gives 0
     * when the file is missing or unreadable.
     */
    public int readVersion(String path) {
        PatchFile fl = new PatchFile(path, false);
        return fl.getVersion();
    }

    /**
     * loaderClass must be a PatchTask with an accessible no-argument constructor, otherwise
     * newInstance throws or the cast fails.
     */
    public boolean runPatch(String path, String destPath, Class loaderClass, String implClassName) throws IllegalAccessException, InstantiationException {
        File f = new File(path);
        FileRef src = new FileRef(f);
        PatchConfig config = PatchConfig.create(loaderClass, implClassName, f.getName(), src, new FileRef(destPath), appContext);
        BasePatchLoader.PatchBuilder builder = new BasePatchLoader.PatchBuilder(config);
        // Must happen before newInstance on this same thread, because BasePatchLoader's
        // constructor reads the builder from this thread-local. The value remains set until the
        // next runPatch on this thread.
        BasePatchLoader.threadBuilder.set(builder);
        PatchTask patch = (PatchTask)loaderClass.newInstance();
        return patch.execute();
    }

    public boolean handlePatch(PatchManager.PatchParams params) throws IllegalAccessException, InstantiationException {
        // patchName is passed on as the implementation class name; version plays no part in
        // running the patch.
        params.setSuccess(runPatch(params.getFilePath(),params.destPath,params.loaderClass,params.patchName));
        return params.isSuccess();
    }

    /**
     * Mutable request object: create builds it empty, the setters fill it, and handlePatch records
     * its outcome.
     */
    public static class PatchParams {
        String filePath;
        String destPath;//脱壳后文件存储地址
        String patchName;

        Class loaderClass;
        int version;
        boolean success;
        private PatchParams(String filePath, String destPath,String patchName, Class loaderClass) {
            this.filePath = filePath;
            this.destPath = destPath;
            this.patchName = patchName;
            this.loaderClass = loaderClass;
        }

        public static PatchParams create(){
            return new PatchParams(null,null,null,null);
        }

        public void setDestPath(String destPath) {
            this.destPath = destPath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setLoaderClass(Class loaderClass) {
            this.loaderClass = loaderClass;
        }

        public int getVersion() {
            return version;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setPatchName(String patchName) {
            this.patchName = patchName;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }
}
