/*
 * Checks that after mark(3), reads and skips stop at three bytes, and that reset lifts the limit.
 */
package app.cache;

import static org.junit.Assert.assertEquals;

import app.cache.stream.MarkLimitInputStream;

import org.junit.Test;

import java.io.ByteArrayInputStream;

public class MarkLimitInputStreamTest {

    @Test
    public void markLimitsReadsAndSkipsUntilReset() throws Exception {
        MarkLimitInputStream in = new MarkLimitInputStream(new ByteArrayInputStream(new byte[10]));
        in.mark(3);
        assertEquals(2, in.read(new byte[2], 0, 2));
        // Two of the three bytes are used up, so a skip of five moves only one. After that, reads
        // give -1 and skips give 0.
        assertEquals(1, in.skip(5));
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(new byte[4], 0, 4));
        assertEquals(0, in.skip(1));

        in.reset();
        // All ten bytes come back, read from the start.
        assertEquals(10, in.read(new byte[16], 0, 16));
    }
}
