package com.qihoo.antispam.robust;

import android.content.Context;

import java.util.List;

/**
 * Supplies Java patches: which patches there are, their check and unpacking, and whether each
 * one's file is present.
 */
public abstract class PatchManipulate {

    /** The patches to apply. */
    protected abstract List fetchPatchList(Context context);

    /** Checks one patch and unpacks it to its temp path; false drops it. */
    protected abstract boolean verifyPatch(Context context, Patch patch);

    /** Whether the patch's file is present. */
    protected abstract boolean ensurePatchExist(Patch patch);
}
