package syratia;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a stream and reports end of stream once limit bytes have been read. A limit of -1 disables
 * the cap.
 */
class LimitedInputStream extends InputStream {
    private long bytesRead;
    private long limit;
    private byte[] singleByte;
    private InputStream stream;

    public LimitedInputStream(InputStream inputStream, long j) {
        this.bytesRead = 0L;
        this.singleByte = new byte[1];
        this.stream = inputStream;
        this.limit = j;
    }

    // retries a limited number of times to fill the rest of the buffer starting at offset i
    private int fillBuffer(byte[] bArr, int i) throws IOException {
        int length = bArr.length - i;
        int count = 0;
        for (int attempt = 0; i < bArr.length && count != -1 && attempt < 15; attempt++) {
            count = this.stream.read(bArr, i, length);
            if (count > 0) {
                i += count;
                length -= count;
            }
        }
        return i;
    }

    public int readFully(byte[] bArr) throws IOException {
        // Reads the wrapped stream directly, so neither the limit nor bytesRead applies here.
        int length = this.stream.read(bArr);
        if (length != bArr.length) {
            int filled = fillBuffer(bArr, length);
            length = filled;
            if (filled != bArr.length) {
                throw new IOException("Cannot read fully into byte buffer");
            }
        }
        return length;
    }

    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        this.stream.close();
    }

    @Override // java.io.InputStream
    public int read() throws IOException {
        if (read(this.singleByte) == -1) {
            return -1;
        }
        // Masking maps the byte to 0..255, so a 0xFF byte is not mistaken for end of stream.
        return this.singleByte[0] & 0xFF;
    }

    @Override // java.io.InputStream
    public int read(byte[] bArr) throws IOException {
        return read(bArr, 0, bArr.length);
    }

    @Override // java.io.InputStream
    public int read(byte[] bArr, int i, int i2) throws IOException {
        long j = this.limit;
        // a limit of -1 means unlimited
        if (j != -1) {
            long read = this.bytesRead;
            if (read >= j) {
                return -1;
            }
            // Shortens the request to what remains; with limit 100 and 90 already read, a request
            // for 32 becomes 10.
            if (i2 > j - read) {
                i2 = (int) (j - read);
            }
        }
        int i3 = this.stream.read(bArr, i, i2);
        if (i3 > 0) {
            this.bytesRead += i3;
        }
        return i3;
    }
}
