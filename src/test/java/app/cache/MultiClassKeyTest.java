/*
 * Checks that MultiClassKey equality and hash code follow its three classes, including a null
 * third class.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.cache.stream.MultiClassKey;

import org.junit.Test;

public class MultiClassKeyTest {

    @Test
    public void keysAreEqualByTheirClassesWithThirdNullOnBothSides() {
        MultiClassKey key = new MultiClassKey(String.class, Integer.class, null);
        MultiClassKey same = new MultiClassKey(String.class, Integer.class, null);
        assertEquals(key, same);
        assertEquals(key.hashCode(), same.hashCode());
        // A null third slot differs from a filled one, and the second class counts on its own.
        assertNotEquals(key, new MultiClassKey(String.class, Integer.class, Long.class));
        assertNotEquals(key, new MultiClassKey(String.class, Long.class, null));
    }
}
