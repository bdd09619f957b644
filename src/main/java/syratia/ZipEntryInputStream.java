/*
 * Reads one zip entry's bytes from a length-limited source and decrypts them in place with a
 * decrypter that the subclass supplies through createDecrypter. Every read goes through
 * read(byte[], int, int), which fills the caller's buffer, copies the bytes still encrypted into
 * the inflate buffer for DEFLATE entries, and then decrypts them.
 */
package syratia;

import java.io.IOException;
import java.io.InputStream;

import net.lingala.zip4j.crypto.Decrypter;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.LocalFileHeader;
import net.lingala.zip4j.util.Zip4jUtil;

abstract class ZipEntryInputStream<T extends Decrypter> extends InputStream {

  private LimitedInputStream source;
  private byte[] singleByteBuf = new byte[1];
  private T decrypter;
  private LocalFileHeader fileHeader;
  private byte[] inflateBuffer;

  public ZipEntryInputStream(final LimitedInputStream source, final LocalFileHeader fileHeader, final char[] password)
      throws IOException, ZipException {
    this.source = source;
    // createDecrypter runs before the fileHeader field is set, so an implementation must use its
    // parameter rather than getFileHeader().
    this.decrypter = createDecrypter(fileHeader, password);
    this.fileHeader = fileHeader;

    if (Zip4jUtil.getCompressionMethod(fileHeader).equals(CompressionMethod.DEFLATE)) {
      // Only DEFLATE entries get this 4096-byte buffer. For other methods it stays null and
      // copyToBuffer does nothing.
      inflateBuffer = new byte[4096];
    }
  }

  protected abstract T createDecrypter(LocalFileHeader fileHeader, char[] password) throws IOException, ZipException;

  /**
   * Empty hook that subclasses may override.
   */
  protected void bindStream(final InputStream source) throws IOException {
  }

  private void copyToBuffer(final byte[] b, final int readLen) {
    if (inflateBuffer != null) {
      System.arraycopy(b, 0, inflateBuffer, 0, readLen);
    }
  }

  @Override
  public void close() throws IOException {
    source.close();
  }

  public T getDecrypter() {
    return decrypter;
  }

  public byte[] getInflateBuffer() {
    return inflateBuffer;
  }

  public LocalFileHeader getFileHeader() {
    return fileHeader;
  }

  protected int readRaw(byte[] b) throws IOException {
    return source.readFully(b);
  }

  @Override
  public int read() throws IOException {
    if (read(singleByteBuf) == -1) {
      return -1;
    }
    // Masking turns the signed byte into 0–255, so a data byte 0xFF is not mistaken for the -1
    // end-of-stream marker.
    return singleByteBuf[0] & 0xff;
  }

  @Override
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // Zip4jUtil.readFully keeps reading until len bytes arrive or the source ends, so fewer than
    // len bytes mean end of entry.
    int readLen = Zip4jUtil.readFully(source, b, off, len);

    // A read that returns 0 or -1 skips both the copy and the decryption, so the decrypter only
    // sees real data.
    if (readLen > 0) {
      copyToBuffer(b, readLen);
      decrypter.decryptData(b, off, readLen);
    }
    return readLen;
  }
}
