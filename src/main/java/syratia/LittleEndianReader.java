/*
 * Decodes little-endian shorts, ints and longs from streams, RandomAccessFile and byte arrays.
 * Each read method fills one of three reusable buffer fields and passes it to a parse method that
 * builds the value lowest byte first. Because those buffers are shared instance state, one
 * instance must not be used by several threads at once.
 */
package syratia;

import net.lingala.zip4j.util.Zip4jUtil;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import net.lingala.zip4j.exception.ZipException;

/**
 * Class for reading little endian integers, longs, shorts etc from inputstream and byte arrays
 *
 */
public class LittleEndianReader {

    private byte[] shortBuf = new byte[2];
    private byte[] intBuf = new byte[4];
    private byte[] longBuf = new byte[8];


    private void readFully(InputStream in, byte[] buffer, int len) throws IOException {

        // A short read, such as end of stream after 2 of 4 bytes, is turned into a ZipException.
        int readLen = Zip4jUtil.readFully(in, buffer, 0, len);
        if (readLen != len) {
            throw new ZipException("Could not fill buffer");
        }
    }

    private void clear(byte[] bytes) {

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = 0;
        }
    }


    public int readIntFromStream(InputStream in) throws IOException {

        readFully(in, intBuf, intBuf.length);

        return parseInt(intBuf);
    }


    public int readIntFromFile(RandomAccessFile randomAccessFile) throws IOException {

        randomAccessFile.readFully(intBuf);

        return parseInt(intBuf);
    }


    public int parseInt(byte[] bytes) {

        return parseIntAt(bytes, 0);
    }


    public int parseIntAt(byte[] bytes, int off) {

        // Example: bytes 78 56 34 12 give 0x12345678; the 0xff masks stop sign extension, and a
        // top byte of 0x80 or more makes the int negative.
        return (bytes[off] & 0xff) | (bytes[off + 1] & 0xff) << 8 | (bytes[off + 2] & 0xff) << 16 | (bytes[off + 3] & 0xff) << 24;
    }


    public long readLongFromStream(InputStream in) throws IOException {

        readFully(in, longBuf, longBuf.length);

        return parseLongAt(longBuf, 0);
    }


    public long readLongSizedFromStream(InputStream in, int size) throws IOException {

        // Only size bytes are read, so the buffer is zeroed first to make the unread high bytes 0;
        // size 2 with bytes 01 02 gives 513.
        clear(longBuf);

        readFully(in, longBuf, size);

        return parseLongAt(longBuf, 0);
    }


    public long readLongFromFile(RandomAccessFile randomAccessFile) throws IOException {

        randomAccessFile.readFully(longBuf);

        return parseLongAt(longBuf, 0);
    }


    public long readLongSizedFromFile(RandomAccessFile randomAccessFile, int size) throws IOException {

        clear(longBuf);

        randomAccessFile.readFully(longBuf, 0, size);

        return parseLongAt(longBuf, 0);
    }


    public long parseLongAt(byte[] bytes, int off) {

        long longVal = 0;
        // Fewer than 8 bytes after off would leave high bytes unset, so the shared buffer is
        // zeroed first; a 3-byte array at off 0 copies 3 bytes and the upper five read as 0.
        if ((bytes.length - off) < 8) {
            clear(longBuf);
        }
        System.arraycopy(bytes, off, longBuf, 0, bytes.length < 8 ? bytes.length - off : 8);
        longVal |= (long) (longBuf[7] & 0xff) << 56;
        longVal |= (long) (longBuf[6] & 0xff) << 48;
        longVal |= (long) (longBuf[5] & 0xff) << 40;
        longVal |= (long) (longBuf[4] & 0xff) << 32;
        longVal |= (long) (longBuf[3] & 0xff) << 24;
        longVal |= (long) (longBuf[2] & 0xff) << 16;
        longVal |= (long) (longBuf[1] & 0xff) << 8;
        longVal |= (long) (longBuf[0] & 0xff);

        return longVal;
    }


    public int readShortFromStream(InputStream in) throws IOException {

        readFully(in, shortBuf, shortBuf.length);

        return parseShortAt(shortBuf, 0);
    }


    public int readShortFromFile(RandomAccessFile randomAccessFile) throws IOException {

        randomAccessFile.readFully(shortBuf);

        return parseShortAt(shortBuf, 0);
    }


    public int parseShortAt(byte[] bytes, int off) {

        // Returned as an int, so values run 0 to 65535; bytes FF FF give 65535, not -1.
        return (bytes[off] & 0xff) | (bytes[off + 1] & 0xff) << 8;
    }
}
