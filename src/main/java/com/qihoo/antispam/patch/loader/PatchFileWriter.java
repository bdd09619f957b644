/*
 * Installer that decodes a patch file's payload, checks it against the stored MD5 and writes the
 * decoded bytes to the destination. The source path comes from the constructor, and install
 * receives the place to write. Any failure, whether a missing field, a mismatch or an I/O error,
 * surfaces as a PatchException carrying the original message.
 */
package com.qihoo.antispam.patch.loader;

import com.qihoo.antispam.patch.core.PatchException;
import com.qihoo.antispam.patch.core.PatchInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PatchFileWriter implements PatchInstaller {
    String filePath = "";
    public PatchFileWriter(String filePath) {
        this.filePath = filePath;
    }

    protected static byte[] md5(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest m = MessageDigest.getInstance("MD5");
        m.update(data, 0, data.length);
        byte[] digest = m.digest();
        return digest;
    }

    @Override
    public void install(String destPath) {
        PatchFile patchFile = new PatchFile(filePath,true);
        try {
            byte[] hash = patchFile.getHash();
            if (hash == null){
                throw new Exception("patch Hash null");
            }
            byte[] data = patchFile.getData();
            if (data == null){
                throw new Exception("patch Data null");
            }

            // The one-byte mask is this starting value XORed with all 16 checksum bytes. For
            // example, if those bytes XOR together to 0x10, the mask is 0x17, and every payload
            // byte is then XORed with it in place.
            byte md5xor = 0x07;
            //1.前16个字节校验
            for(int j = 0; j < hash.length; j++)
            {
                md5xor ^= hash[j];
            }

            //2.内容 xor 解码
            for(int j = 0; j < data.length; j++)
            {
                data[j] ^= md5xor;
            }

            //3.md5 校验码校验
            byte[] md5 = md5(data);
            if(md5.length != hash.length)
            {
                throw new Exception("Hash length Incorrect");
            }
            for(int j = 0; j < md5.length; j++)
            {
                if(md5[j] != hash[j]){
                    throw new Exception("hash faild");
                }
            }

            File desFile = new File(destPath);
            // getParentFile is null for a bare file name, so the NullPointerException here also
            // becomes a PatchException.
            if (!desFile.getParentFile().exists()){
                desFile.getParentFile().mkdirs();
            }
            FileOutputStream fs = new FileOutputStream(destPath) ;
            fs.write(data);
            fs.close();
        } catch (Exception e) {
            throw new PatchException(e.getMessage());
        }
    }
}
