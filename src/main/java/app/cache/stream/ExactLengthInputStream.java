/*
 * Wraps a stream and counts the bytes each read returns. When the wrapped stream reports end of
 * data before expectedLength bytes have arrived, the read throws an IOException instead of
 * returning -1.
 */
package app.cache.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that throws an exception when the end of the stream is reached before the
 * expected number of bytes has been read.
 */
public final class ExactLengthInputStream extends FilterInputStream {
  public final long expectedLength;
  public int bytesRead;

  public ExactLengthInputStream(InputStream in, long expectedLength) {
    super(in);
    this.expectedLength = expectedLength;
  }

  /**
   * A non-negative count is added to bytesRead. On -1 it throws if bytes are still owed (for
   * example, expected 10 with 7 read) and otherwise passes -1 through.
   */
  public final int onBytesRead(int result) throws IOException {
    if (result >= 0) {
      bytesRead += result;
    } else if (expectedLength - bytesRead > 0) {
      throw new IOException("Failed to read all expected data"
          + ", expected: " + expectedLength
          + ", but read: " + bytesRead);
    }
    return result;
  }

  @Override
  public synchronized int available() throws IOException {
    // Reports the larger of the bytes still owed and what the wrapped stream has ready, so it can
    // be more than is actually buffered.
    return (int) Math.max(this.expectedLength - bytesRead, in.available());
  }

  @Override
  public synchronized int read() throws IOException {
    int result = super.read();
    // The single-byte read returns the byte's value, so it is turned into a count of 1, or -1 at
    // the end, before counting.
    onBytesRead(result >= 0 ? 1 : -1);
    return result;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    return read(buffer, 0, buffer.length);
  }

  @Override
  public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
    int result = super.read(buffer, offset, length);
    return onBytesRead(result);
  }
}
