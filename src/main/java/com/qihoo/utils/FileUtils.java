/*
 * Static helpers for local files and Android assets: reading timestamps and total directory sizes,
 * creating parent directories and empty files, copying an asset to disk through a temporary file,
 * and reading or writing whole files as bytes or text. Most methods catch IOException, print it,
 * and report failure by returning false, null, 0 or an empty string instead of throwing.
 * writeStringToFileAppend calls createFileIfAbsent, which calls ensureParentDirs, so a write can
 * create missing directories first. closeQuietly prints close failures only when LogUtil.isDebug()
 * is true.
 */
package com.qihoo.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;

public class FileUtils {

    /**
     * Returns silently for a null or missing file, but throws RuntimeException when an existing
     * file cannot be removed, unlike the boolean-returning helpers here.
     */
    private static void delete(File file) {
        if ((file == null) || !file.exists()) {
            return;
        }

        if (!file.delete()) {
            throw new RuntimeException(file.getAbsolutePath() + " doesn't be deleted!");
        }
    }

    /**
     * Returns 0 for an empty path, a missing path or a directory, so 0 cannot be told apart from a
     * real timestamp of zero.
     */
    public static long getFileLastModified(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }

        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return file.lastModified();
        } else {
            return 0;
        }
    }

    /**
     * Recurses into subdirectories and sums regular file lengths; for example a folder with a
     * 10-byte file and a subfolder holding a 5-byte file yields 15. Directory entries themselves
     * add nothing.
     */
    public static long getDirectorySize(String dirPath) {
        if (dirPath == null) {
            return 0;
        }

        long fileSize = 0;

        File f = new File(dirPath);
        if (!f.isDirectory()) {
            return 0;
        }

        // listFiles returns null on an I/O error or missing permission, in which case that
        // directory's contents count as 0.
        File flist[] = f.listFiles();
        if (null != flist) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    fileSize += getDirectorySize(flist[i].getAbsolutePath());
                } else {
                    fileSize += flist[i].length();
                }
            }
        }

        return fileSize;
    }

    /**
     * Returns true when the file already exists or its parent already exists; otherwise returns
     * whether mkdirs created the parent chain.
     */
    public static boolean ensureParentDirs(File file) {
        boolean ret = true;
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                ret = parent.mkdirs();
            }
        }
        return ret;
    }

    /**
     * Returns false if the parent directories cannot be made or createNewFile throws;
     * createNewFile returns false if the file appeared in between, and that false is returned as
     * is.
     */
    public static boolean createFileIfAbsent(File file) {
        boolean ret = true;
        ret = ensureParentDirs(file);
        if (ret) {
            if (!file.exists()) {
                try {
                    ret = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            return false;
        }
        return ret;
    }

    /**
     * An empty path gives false; an existing path gives true even if it is a regular file rather
     * than a directory.
     */
    public static boolean ensureDirectory(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * readLine strips line terminators and lines are appended without separators, so "a\nb" comes
     * back as "ab"; any IOException yields "". Decoding uses the platform default charset.
     */
    public static String readAssetText(Context context, String fileName) {
        BufferedReader in = null;
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            in = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null)
                stringBuilder.append(line);
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Copies into target plus ".temp" and renames it onto target only after the full copy is
     * flushed, so a failed copy leaves no partial data under the target name. If the rename fails,
     * both the temp file and target are deleted and false is returned.
     */
    public static boolean copyAssetToFile(Context context, String assetName, File target) {
        File parentFile = target.getParentFile();
        if (!parentFile.exists()) parentFile.mkdirs();
        // mkdirs can fail without throwing, so existence is checked again before copying.
        if (!parentFile.exists()) return false;
        File tempFile = new File(target + ".temp");
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(context.getAssets().open(assetName));
            out = new BufferedOutputStream(new FileOutputStream(tempFile));
            byte[] buf = new byte[8192];
            int read;
            while (-1 != (read = in.read(buf))) {
                out.write(buf, 0, read);
            }
            out.flush();
            if (tempFile.renameTo(target)) {
                return true;
            }
            tempFile.delete();
            target.delete();
        } catch (FileNotFoundException e) {
            if (LogUtil.isDebug()) e.printStackTrace();
        } catch (IOException e) {
            if (LogUtil.isDebug()) e.printStackTrace();
        } finally {
            // Streams are closed only here, after the rename attempt has already happened.
            closeQuietly(in);
            closeQuietly(out);
        }
        return false;
    }

    /**
     * Returns null when the file is missing or reading fails, otherwise the whole contents; an
     * empty file gives an empty array.
     */
    public static byte[] readFileBytes(File file) {
        byte[] out = null;
        if (file.exists()) {
            BufferedInputStream in = null;
            BufferedOutputStream bos = null;
            ByteArrayOutputStream baos = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file), 8192);
                baos = new ByteArrayOutputStream();
                bos = new BufferedOutputStream(baos, 8192);

                int n = 0;
                byte[] buf = new byte[8192];
                // Copies in chunks of up to 8192 bytes; a 20000-byte file could be read as 8192,
                // 8192 and 3616 bytes.
                while (-1 != (n = in.read(buf, 0, buf.length))) {
                    bos.write(buf, 0, n);
                }
                bos.flush();
                out = baos.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bos != null) bos.close();
                    if (baos != null) baos.close();
                    if (in != null) in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return out;
    }

    public static String readFileText(File file) {
        // A null charset makes the reader use the platform default.
        return readFileTextWithCharset(file, null);
    }

    /**
     * Returns null when the file is missing or any read fails, otherwise the full decoded text.
     */
    public static String readFileTextWithCharset(File file, String charset) {
        String out = null;
        if (file.exists()) {
            BufferedReader br = null;
            BufferedWriter bw = null;
            InputStreamReader isr = null;
            StringWriter caw = new StringWriter();
            try {
                if (charset != null) {
                    isr = new InputStreamReader(new FileInputStream(file), charset);
                } else {
                    isr = new InputStreamReader(new FileInputStream(file));
                }
                br = new BufferedReader(isr);
                bw = new BufferedWriter(caw);

                char[] cbuf = new char[8192];
                int n = 0;
                while ((n = br.read(cbuf, 0, cbuf.length)) != -1) {
                    bw.write(cbuf, 0, n);
                }
                bw.flush();
                out = caw.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bw != null) bw.close();
                    if (br != null) br.close();
                    if (isr != null) isr.close();
                    caw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return out;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                if (LogUtil.isDebug()) e.printStackTrace();
            }
        }
    }

    public static boolean writeStringToFile(File file, String data) {
        return writeStringToFileAppend(file, data, false);
    }

    /**
     * Success means every character of data went through the writer: count must equal
     * data.length(). If the file still cannot be created nothing is written, count stays 0, and
     * the result is true only for empty data.
     */
    public static boolean writeStringToFileAppend(File file, String data, boolean append) {
        BufferedReader ir = null;
        BufferedWriter iw = null;
        int count = 0;
        boolean isOk = false;
        try {
            // The result of createFileIfAbsent is not used; existence is checked again below
            // instead.
            if (!file.exists()) {
                createFileIfAbsent(file);
            }

            if (file.exists()) {
                ir = new BufferedReader(new StringReader(data));
                // append true adds after the existing contents; false truncates the file first.
                iw = new BufferedWriter(new FileWriter(file, append));
                int nChars = 0;
                char[] cbuf = new char[8192];
                while ((nChars = ir.read(cbuf, 0, cbuf.length)) != -1) {
                    iw.write(cbuf, 0, nChars);
                    count += nChars;
                }
                iw.flush();
            }
            if (data.length() == count) {
                isOk = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (iw != null) iw.close();
                if (ir != null) ir.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isOk;
    }

}
