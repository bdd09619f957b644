/*
 * Holds one patch job's inputs: loader class, implementation class name, file name, source and
 * destination file references, and context. Instances come only from create. The path getters and
 * isSourceExists forward to FileRef, so a FileRef built from a null path yields null paths and
 * false for existence.
 */
package com.qihoo.antispam.patch.core;

import android.content.Context;

import com.qihoo.antispam.patch.io.FileRef;

public class PatchConfig {

    /**
     * 具体Patch包的处理代码
     */

    public String implClassName;

    /**
     * 任务真实名称
     */
    private String fileName = "";

    /**
     * Patch 文件存储地址
     */

    private FileRef srcFile;

    /**
     * 脱壳后加壳文件存储地址
     */

    private FileRef destFile;

    /**
     * 任务实现
     */
    public final Class patchClass;

    private Context context;

    /**
     * Stores arguments as given, with no null checks; a null fileName replaces the empty-string
     * default.
     */
    private PatchConfig(Class patchClass, String implClassName,String fileName, FileRef srcFile, FileRef destFile,
                        Context context) {
        this.patchClass = patchClass;
        this.fileName = fileName;
        this.destFile = destFile;
        this.srcFile = srcFile;
        this.implClassName = implClassName;
        this.context = context;
    }

    public static PatchConfig create(Class patchClass,String implClassName,String fileName, FileRef srcFile, FileRef destFile,
                                     Context context){
        return  new PatchConfig(patchClass,implClassName,fileName,srcFile,destFile,context);
    }

    public String getDestPath() {
        return destFile.getPath();
    }

    public String getSourcePath() {
        return srcFile.getPath();
    }

    public String getFileName() {
        return fileName;
    }

    public String getImplClassName() {
        return implClassName;
    }

    public Context getContext() {
        return context;
    }

    public boolean isSourceExists() {
        return srcFile.exists();
    }
}
