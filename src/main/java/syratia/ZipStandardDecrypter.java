/*
 * zip4j Decrypter for the traditional ZipCrypto scheme. The constructor seeds a ZipCryptoEngine
 * from the password and advances it over the entry's 12-byte encryption header. decryptData then
 * decrypts bytes in place, and each call continues the same key stream, so one instance serves one
 * entry and must see its bytes in stream order.
 */
package syratia;

import net.lingala.zip4j.crypto.Decrypter;
import net.lingala.zip4j.crypto.engine.ZipCryptoEngine;
import net.lingala.zip4j.exception.ZipException;

public class ZipStandardDecrypter implements Decrypter {
    private byte[] encryptionHeader;
    /**
     * Four-byte scratch buffer filled in initKeys from encryptionHeader[3].
     */
    private byte[] header = new byte[4];
    private char[] password;
    /**
     * Key state shared by initKeys and every decryptData call; it changes with each byte
     * processed.
     */
    private ZipCryptoEngine keys;

    public ZipStandardDecrypter(char[] password, byte[] encryptionHeader, byte[] headerBytes) throws ZipException {
        this.password = password;
        this.encryptionHeader = encryptionHeader;
        this.keys = new ZipCryptoEngine();
        initKeys(headerBytes);
    }

    /**
     * Requires headerBytes to hold at least 12 bytes, since indexes 0 to 11 are read. A null or
     * empty password raises ZipException with type WRONG_PASSWORD before any key setup.
     */
    private void initKeys(byte[] headerBytes) throws ZipException {
        byte[] headerCopy = this.header;
        byte[] source = this.encryptionHeader;
        headerCopy[3] = (byte) (source[3] & 255);
        headerCopy[2] = (byte) ((source[3] >> 8) & 255);
        headerCopy[1] = (byte) ((source[3] >> 16) & 255);
        headerCopy[0] = (byte) ((source[3] >> 24) & 255);
        if (headerCopy[2] > 0 || headerCopy[1] > 0 || headerCopy[0] > 0) {
            throw new IllegalStateException("Invalid CRC in File Header");
        }
        char[] passwordChars = this.password;
        if (passwordChars == null || passwordChars.length <= 0) {
            throw new ZipException("Wrong password!", ZipException.Type.WRONG_PASSWORD);
        }
        this.keys.initKeys(passwordChars, false);
        // Feed the 12-byte encryption header through the key stream
        byte b = headerBytes[0];
        int i = 0;
        while (i < 12) {
            ZipCryptoEngine zipCryptoKeys = this.keys;
            zipCryptoKeys.updateKeys((byte) (zipCryptoKeys.decryptByte() ^ b));
            i++;
            if (i != 12) {
                b = headerBytes[i];
            }
        }
    }

    @Override
    public int decryptData(byte[] data, int start, int len) throws ZipException {
        if (start < 0 || len < 0) {
            throw new ZipException("one of the input parameters were null in standard decrypt data");
        }
        // Each byte is XORed with the next key-stream byte, and the plaintext result, not the
        // ciphertext, is fed to updateKeys. Swapping these steps would desynchronise every
        // following byte.
        for (int pos = start; pos < start + len; pos++) {
            byte keyByte = (byte) ((((data[pos] & 255) ^ this.keys.decryptByte()) & 255) & 255);
            this.keys.updateKeys(keyByte);
            data[pos] = keyByte;
        }
        return len;
    }
}
