/*
 * Wraps a stream and ends it early once a byte limit has been reached, where a limit of -1 means
 * no limit. read() and read(byte[]) both go through the three-argument read, so they share its
 * bytesRead count and cap. readFully and fillBuffer read the wrapped stream directly, so their
 * bytes neither count toward nor are capped by the limit.
 */
package syratia;

import java.io.IOException;
import java.io.InputStream;

class LimitedInputStream extends InputStream {
    private long bytesRead;
    private long limit;
    private byte[] singleByte;
    private InputStream stream;

    public LimitedInputStream(InputStream inputStream, long limit) {
        this.bytesRead = 0L;
        this.singleByte = new byte[1];
        this.stream = inputStream;
        this.limit = limit;
    }

    // retries a limited number of times to fill the rest of the buffer from offset on
    private int fillBuffer(byte[] buffer, int offset) throws IOException {
        int length = buffer.length - offset;
        int count = 0;
        // A read returning 0 still uses one of the 15 attempts; -1 ends the loop early, and the
        // returned offset shows how far the buffer got.
        for (int attempt = 0; offset < buffer.length && count != -1 && attempt < 15; attempt++) {
            count = this.stream.read(buffer, offset, length);
            if (count > 0) {
                offset += count;
                length -= count;
            }
        }
        return offset;
    }

    public int readFully(byte[] buffer) throws IOException {
        int length = this.stream.read(buffer);
        // A short first read is topped up by fillBuffer, for example 4 of 10 bytes first and then
        // up to 6 more; anything less than full throws.
        if (length != buffer.length) {
            int filled = fillBuffer(buffer, length);
            length = filled;
            if (filled != buffer.length) {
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
        // Reads through the limited path, so a single byte also counts toward the limit; masking
        // with 0xFF gives 0 to 255 instead of a negative byte.
        if (read(this.singleByte) == -1) {
            return -1;
        }
        return this.singleByte[0] & 0xFF;
    }

    @Override // java.io.InputStream
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override // java.io.InputStream
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // a limit of -1 means unlimited
        if (this.limit != -1) {
            if (this.bytesRead >= this.limit) {
                return -1;
            }
            // Shrinks the request to what remains: with limit 100, bytesRead 90 and length 50,
            // only 10 bytes are asked for. The cast is safe because the value is smaller than an
            // int length.
            if (length > this.limit - this.bytesRead) {
                length = (int) (this.limit - this.bytesRead);
            }
        }
        int count = this.stream.read(buffer, offset, length);
        // Only positive counts are added, so -1 at end of stream or a 0 read leaves bytesRead
        // unchanged.
        if (count > 0) {
            this.bytesRead += count;
        }
        return count;
    }
}
