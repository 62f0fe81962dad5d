/*
 * Checks that ObjectKey compares, hashes and writes its disk-cache digest by the wrapped object's
 * equality. It also checks that null is refused with a fixed message.
 */
package app.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import app.cache.key.ObjectKey;

import org.junit.Test;

import java.security.MessageDigest;

public class ObjectKeyTest {

    /**
     * Runs a key through a fresh SHA-256 digest so the bytes two keys write can be compared.
     */
    public static byte[] digest(ObjectKey key) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(digest);
        return digest.digest();
    }

    @Test
    public void equalObjectsMakeEqualKeysAndDigests() throws Exception {
        // StringBuilder yields a distinct String instance, so the match rests on equals, not on
        // identity.
        ObjectKey first = new ObjectKey(new StringBuilder("clip").toString());
        ObjectKey second = new ObjectKey("clip");
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        assertArrayEquals(digest(first), digest(second));
        assertNotEquals(first, new ObjectKey("other"));
    }

    @Test
    public void nullIsRefused() {
        NullPointerException e = assertThrows(NullPointerException.class, () -> new ObjectKey(null));
        assertEquals("Argument must not be null", e.getMessage());
    }
}
