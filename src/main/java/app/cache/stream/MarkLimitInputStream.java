package app.cache.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that provides the underlying stream's {@link #mark(int)} and {@link #reset()}
 * methods in addition to the limit from the last call to {@link #mark(int)} that restrict the number
 * of bytes read between {@link #mark(int)} and {@link #reset()}.
 *
 * <p>If {@link #reset()} is called, or if {@link #mark(int)} is called again, the limit is reset.
 */
public class MarkLimitInputStream extends FilterInputStream {

  /**
   * Integer.MIN_VALUE means no limit is set; any other value is the number of bytes left before
   * the limit is used up.
   */
  public int markLimit = Integer.MIN_VALUE;

  public MarkLimitInputStream(InputStream in) {
    super(in);
  }

  /**
   * Returns the given length or limit, if the limit is set and the length is longer, or -1 if the
   * limit is used up.
   */
  public final long clampToLimit(long len) {
    if (markLimit == 0) {
      return -1;
    }
    // For example, a limit of 10 clamps a 64-byte request to 10; with no limit the request passes
    // unchanged.
    return markLimit == Integer.MIN_VALUE ? len : (len > markLimit) ? markLimit : len;
  }

  @Override
  public int available() throws IOException {
    return markLimit == Integer.MIN_VALUE ? super.available() : Math.min(markLimit, super.available());
  }

  /** Lowers the limit by the given count, unless no limit is set or the count is -1. */
  public final void consumeLimit(long delta) {
    if (markLimit == Integer.MIN_VALUE || delta == -1) {
      return;
    }
    markLimit -= delta;
  }

  @Override
  public synchronized void mark(int byteLimit) {
    super.mark(byteLimit);
    markLimit = byteLimit;
  }

  @Override
  public int read() throws IOException {
    if (clampToLimit(1) == -1) {
      return -1;
    }
    int result = super.read();
    consumeLimit(1);
    return result;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    // A used-up limit reports end of stream without touching the underlying stream.
    int finalLength = (int) clampToLimit(length);
    if (finalLength == -1) {
      return -1;
    }
    int result = super.read(buffer, offset, finalLength);
    // A -1 result at end of stream leaves the limit unchanged, since consumeLimit ignores it.
    consumeLimit(result);
    return result;
  }

  @Override
  public synchronized void reset() throws IOException {
    super.reset();
    // Clearing to Integer.MIN_VALUE removes the limit until the next mark.
    markLimit = Integer.MIN_VALUE;
  }

  @Override
  public long skip(long byteCount) throws IOException {
    long finalCount = clampToLimit(byteCount);
    if (finalCount == -1) {
      // Skip returns 0 rather than -1 when the limit is used up.
      return 0;
    }
    long result = super.skip(finalCount);
    consumeLimit(result);
    return result;
  }
}
