/*
 * Adapts a PatchTask to the PatchManipulate hooks, deferring the existence check, patch list and
 * verification to the task. fetchPatchList always yields a one-element list named after the task's
 * file and pointing to its implementation class. verifyPatch sets the temp path to the task's
 * destination, then prepares and installs there.
 */
package com.qihoo.antispam.patch.loader;

import android.content.Context;

import com.qihoo.antispam.patch.core.PatchTask;
import com.qihoo.antispam.robust.Patch;
import com.qihoo.antispam.robust.PatchManipulate;

import java.util.ArrayList;
import java.util.List;

/**
 * Robust Patch包处理器，根据 {@link PatchTask} 将用户请求封装
 * 起来 {@link PatchTask} 为Patch来源和处理方式的抽象接口
 */
public class TaskPatchManipulator extends PatchManipulate {

    private PatchTask task;

    public TaskPatchManipulator(PatchTask task) {
        this.task = task;
        // Runs after assignment and only when assertions are enabled, so otherwise a null task
        // fails at its first use.
        assert(task != null);
    }

    @Override
    protected boolean ensurePatchExist(Patch patch) {
        return task.isPatchExists();
    }

    @Override
    protected List fetchPatchList(Context context) {
        Patch patch = new Patch();
        patch.setName(task.getFileName());
        patch.setPatchesInfoImplClassFullName(task.getImplClassName());
        List patches = new ArrayList();
        patches.add(patch);
        return patches;
    }

    @Override
    protected boolean verifyPatch(Context context, Patch patchList) {
        patchList.setTempPath(task.getDestPath());
        try {
            task.prepare(patchList.getTempPath());
            task.install(patchList.getTempPath());
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from prepare or install make verification fail instead of propagating.
            return false;
        }
        return true;
    }
}
