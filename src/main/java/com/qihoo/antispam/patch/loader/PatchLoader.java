/*
 * Concrete patch task that, when verified, decodes the source patch file to the destination path
 * and loads the result as a native library.
 */
package com.qihoo.antispam.patch.loader;

import com.qihoo.antispam.patch.core.BasePatchLoader;
import com.qihoo.antispam.patch.core.PatchTask;
import com.qihoo.antispam.patch.core.PatchVerifier;

/**
 * 由 PatchManager 实例化，用于记录 Patch 处理器
 */
public class PatchLoader extends BasePatchLoader {
    public PatchLoader() {
        setVerifier(new NativeLoadVerifier());
        // getSourcePath already works here because the base constructor has taken the config from
        // the thread-local.
        setInstaller(new PatchFileWriter(getSourcePath()));
    }

    @Override
    public void prepare(String fac) {
    }

    private static class NativeLoadVerifier implements PatchVerifier {

        @Override
        public boolean verify(PatchTask patch) {
            try {
                if (!patch.isPatchExists()) {
                    return false;
                }
                patch.prepare("");
                // Writes the decoded file to the destination first, so the load below reads it. A
                // PatchException from install, or any other exception, yields false.
                patch.install(patch.getDestPath());
                System.load(patch.getDestPath());
                return true;
            } catch (Exception e) {
                return false;
            }

        }
    }
}
