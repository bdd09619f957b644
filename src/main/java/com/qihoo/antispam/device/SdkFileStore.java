/*
 * Reads, writes and deletes whole files by name inside a hidden .sdk directory, either beside the
 * app's internal files directory or at the external storage root, chosen per call by isInternal.
 * initDirs stores both directory paths in static fields and has to run before the file methods,
 * which resolve filenames against them. Each file method first consults PatchProxy with the shared
 * changeQuickRedirect, passing isInternal as a byte 1 or 0, and returns the proxy's result when it
 * reports isSupported. Errors are printed and reported as false or null.
 */
package com.qihoo.antispam.device;

import android.content.Context;
import android.os.Environment;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SdkFileStore {
    /**
     * Parent of getFilesDir plus "/.sdk/", so the folder sits beside the files directory; null
     * until initDirs runs.
     */
    public static String internalDirPath;
    /**
     * External storage root plus "/.sdk/"; null until initDirs runs.
     */
    public static String externalDirPath;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void initDirs(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 291, new Class[]{Context.class},
                void.class).isSupported) {
            return;
        }
        internalDirPath = context.getFilesDir().getParent() + File.separator + ".sdk/";
        externalDirPath = Environment.getExternalStorageDirectory() + File.separator + ".sdk/";
    }

    public static boolean writeFile(String filename, byte[] bt, boolean isInternal) {
        PatchProxyResult proxyResult = PatchProxy.proxy(
                new Object[]{filename, bt, Byte.valueOf(isInternal ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 292, new Class[]{String.class, byte[].class, boolean.class},
                boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean b = false;
        // isInternal picks which initDirs path the filename is resolved against.
        String rootPath = (isInternal) ? internalDirPath : externalDirPath;
        try {
            File file = new File(rootPath, filename);
            // An existing file is deleted first so the new bytes fully replace it; otherwise any
            // missing parent directories are created.
            if (file.exists()) {
                file.delete();
            } else if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }


            file.createNewFile();

            // write the bytes in file
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bt);
            fos.close();
            // True only after the bytes are written and the stream closed; any exception leaves
            // false.
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }


    public static byte[] readFile(String filename, boolean isInternal) {
        PatchProxyResult proxyResult = PatchProxy.proxy(
                new Object[]{filename, Byte.valueOf(isInternal ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 293, new Class[]{String.class, boolean.class}, byte[].class);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
        byte[] bytes = null;
        String rootPath = (isInternal) ? internalDirPath : externalDirPath;

        try {
            File file = new File(rootPath, filename);
            // A missing file makes this constructor throw, and the method returns null.
            FileInputStream fi = new FileInputStream(file);

            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1, collecting the whole file into one
            // array.
            while ((len = fi.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bytes = bos.toByteArray();
            bos.close();
            fi.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static boolean deleteFile(String filename, boolean isInternal) {
        PatchProxyResult proxyResult = PatchProxy.proxy(
                new Object[]{filename, Byte.valueOf(isInternal ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 294, new Class[]{String.class, boolean.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean b = false;
        String rootPath = (isInternal) ? internalDirPath : externalDirPath;
        try {
            File file = new File(rootPath, filename);
            // An absent file counts as deleted; otherwise the result is whatever File.delete
            // reports.
            if (file.exists()) {
                b = file.delete();
            } else {
                b = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }
}
