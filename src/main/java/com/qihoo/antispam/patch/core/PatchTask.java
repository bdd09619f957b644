/*
 * Contract for one patch file, covering the existence check, preparing and unpacking into the
 * destination, and checking and loading; execute runs the whole chain.
 */
package com.qihoo.antispam.patch.core;

import android.content.Context;

/**
 * One patch file to check, unpack and load.
 */
public interface PatchTask {

    /** Whether the downloaded patch file is present. */
    boolean isPatchExists();

    /** Checks, unpacks and loads the patch; true when it is in use afterwards. */
    boolean execute();

    /** Where the unpacked patch goes. */
    String getDestPath();

    /** Name of the downloaded patch file. */
    String getFileName();

    /** Class inside a Java patch that lists the classes it patches. */
    String getImplClassName();

    /**
     * Context the verifier uses to list and check the task's patches.
     */
    Context getContext();

    /** Unpacks the patch to {@code destPath}. */
    void install(String destPath);

    /** Readies {@code destPath} before the patch is unpacked there. */
    void prepare(String destPath);
}
