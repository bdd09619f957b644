/*
 * Sets up the base loader with a verifier that test-loads every patch in its own DexClassLoader
 * and an installer that writes to the task's source path. It also ensures the destination's parent
 * directory exists before unpacking.
 */
package com.qihoo.antispam.patch.loader;

import android.content.Context;

import com.qihoo.antispam.patch.core.BasePatchLoader;
import com.qihoo.antispam.patch.core.PatchTask;
import com.qihoo.antispam.patch.core.PatchVerifier;
import com.qihoo.antispam.robust.Patch;

import java.io.File;
import java.util.List;

import dalvik.system.DexClassLoader;

/**
 * Java patch task: unpacks the downloaded patch through {@link TaskPatchManipulator} and loads the
 * class that lists the patched classes from it.
 */
public class PatchHandler extends BasePatchLoader {

    public PatchHandler() {
        setVerifier(new JavaPatchVerifier());
        setInstaller(new PatchFileWriter(getSourcePath()));
    }

    @Override
    public void prepare(String destPath) {
        // Only the parent directory is created; destPath itself is left to the installer, and a
        // failed mkdirs is not reported here.
        File parent = new File(destPath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    private static class JavaPatchVerifier implements PatchVerifier {

        @Override
        public boolean verify(PatchTask task) {
            TaskPatchManipulator manipulator = new TaskPatchManipulator(task);
            Context context = task.getContext();
            // Every listed patch must exist, pass verifyPatch and load its listing class; the
            // first failure rejects the whole task.
            List patches = manipulator.fetchPatchList(context);
            for (Object item : patches) {
                Patch patch = (Patch) item;
                if (!manipulator.ensurePatchExist(patch) || !manipulator.verifyPatch(context, patch)) {
                    return false;
                }
                try {
                    // Each patch gets its own optimized-output folder, named after its temp path
                    // plus _odex. The loader's parent is the SDK's class loader, so patch classes
                    // resolve SDK classes through it.
                    File optimized = new File(patch.getTempPath() + "_odex");
                    optimized.mkdirs();
                    ClassLoader loader = new DexClassLoader(patch.getTempPath(), optimized.getAbsolutePath(), null,
                            PatchHandler.class.getClassLoader());
                    // Loading the listing class proves the dex can be loaded; the loader is a
                    // local and is dropped after this call.
                    loader.loadClass(patch.getPatchesInfoImplClassFullName());
                } catch (Throwable e) {
                    return false;
                }
            }
            // An empty list counts as failure, so a task without patches is never reported as in
            // use.
            return !patches.isEmpty();
        }
    }
}
