/*
 * Plain mutable holder with no checks; each field stays null until its setter runs, and the
 * verifier reads the class name and temp path from it.
 */
package com.qihoo.antispam.robust;

/**
 * One Java patch: its name, the class in it that lists the patched classes, and where its file is
 * unpacked.
 */
public class Patch {
    private String name;
    private String patchesInfoImplClassFullName;
    /**
     * Path of the unpacked dex file; the verifier also derives the optimized-output folder from it
     * by appending _odex.
     */
    private String tempPath;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPatchesInfoImplClassFullName(String patchesInfoImplClassFullName) {
        this.patchesInfoImplClassFullName = patchesInfoImplClassFullName;
    }

    public String getPatchesInfoImplClassFullName() {
        return patchesInfoImplClassFullName;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public String getTempPath() {
        return tempPath;
    }
}
