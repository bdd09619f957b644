/*
 * Null-tolerant wrapper around a File. A null path leaves the wrapped file null, and exists then
 * reports false and getPath returns null instead of throwing.
 */
package com.qihoo.antispam.patch.io;

import java.io.File;

/**
 *
 * A lightweight wrapper of {@link java.io.File File} with some
 * additional methods.
 */
public class FileRef {

    private File file;

    public FileRef(String path) {
        if (path != null) {
            this.file = new File(path);
        }
    }

    public boolean exists(){
        return file == null? false : file.exists();
    }

    public String getPath() {
        return file == null ? null : file.getPath();
    }

    public FileRef(File file) {
        this.file = file;
    }
}
