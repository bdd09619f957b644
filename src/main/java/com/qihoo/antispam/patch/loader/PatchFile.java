/*
 * Reads a patch file laid out as a four-byte big-endian version, a 16-byte checksum, and the
 * remaining bytes as payload. Each field is read lazily and cached. With load true the constructor
 * reads all three at once; otherwise getVersion, getHash and getData each open the file and read
 * only their own part. A missing file gives 0 or null.
 */
package com.qihoo.antispam.patch.loader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 1.4字节 版本号
 * 2.16字节 相关文件的校验和
 * 3.剩余长度是加密后二进制数据
 */
public class PatchFile {
    private String path;
    /**包版本*/
    private int version = 0;
    /**Patch文件校验*/
    private byte[] hash = null;
    /**Patch加密后数据*/
    private byte[] data = null;

    public PatchFile(String path,boolean load) {
        this.path = path;
        if (load){
            load();
        }
    }

    private void load(){
        // Skips reloading only when all three fields are cached; a stored version of 0 counts as
        // not loaded.
        if (version != 0 && hash != null && data != null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(new FileInputStream(file));
            version = dataInputStream.readInt();
            hash = new byte[16];
            // The payload length is the file length minus the 20 header bytes; for example, a
            // 120-byte file gives 100 bytes. A file shorter than 20 bytes makes the size negative
            // and throws NegativeArraySizeException.
            data = new byte[(int)file.length() - hash.length - 4];
            dataInputStream.read(hash);
            dataInputStream.read(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getVersion() {
        // 0 also means not yet read, so a file whose stored version really is 0 is reopened on
        // every call.
        if (version != 0) {
            return version;
        }
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(new FileInputStream(file));
            version = dataInputStream.readInt();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return version;
    }

    public byte[] getHash() {
        if (hash != null) {
            return hash;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        byte[] hash = new byte[16];
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(new FileInputStream(file));
            // Skips the four version bytes to reach the checksum.
            dataInputStream.skipBytes(4);
            dataInputStream.read(hash);
            this.hash = hash;
            return this.hash;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] getData() {
        if (data != null) {
            return data;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        byte[] data = new byte[(int)file.length() - 4 - 16];
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(new FileInputStream(file));
            // Skips the version and checksum fields, 4 + 16 bytes.
            dataInputStream.skipBytes(20);
            dataInputStream.read(data);
            this.data = data;
            return this.data;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
