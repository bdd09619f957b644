/*
 * Single-method contract; the caller chooses the target path to unpack to.
 */
package com.qihoo.antispam.patch.core;

/**
 * Unpacks a patch file; throws {@link PatchException} when the file is damaged.
 */
public interface PatchInstaller {
    void install(String destPath);
}
