/*
 * Checks that ExactLengthInputStream reads a source holding exactly the promised byte count
 * through to its end. It also checks that the stream throws when a shorter source ends, with a
 * message giving both counts.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.cache.stream.ExactLengthInputStream;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ExactLengthInputStreamTest {

    @Test
    public void shortStreamFailsAtItsEndNamingBothCounts() throws Exception {
        ExactLengthInputStream in = new ExactLengthInputStream(new ByteArrayInputStream(new byte[60]), 100);
        // The wrapper hands back the 60 available bytes. The shortfall is detected only on the
        // next read, at the end of the stream.
        assertEquals(60, in.read(new byte[80]));
        IOException e = assertThrows(IOException.class, () -> in.read(new byte[80]));
        assertEquals("Failed to read all expected data, expected: 100, but read: 60", e.getMessage());
    }

    @Test
    public void fullStreamReadsThrough() throws Exception {
        ExactLengthInputStream in = new ExactLengthInputStream(new ByteArrayInputStream(new byte[3]), 3);
        assertEquals(2, in.read(new byte[2]));
        // The third byte is zero, so read() returns 0. The next call reaches the end after exactly
        // three bytes and returns -1 without throwing.
        assertEquals(0, in.read());
        assertEquals(-1, in.read());
    }
}
