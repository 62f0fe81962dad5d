/*
 * Checks that a FactoryPools pool calls its factory only when empty and flags an object as
 * released when it goes back. It then checks that the pool hands that same object out again with
 * the flag cleared.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

import app.cache.pool.FactoryPools;
import app.cache.pool.PoolState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    /**
     * The smallest Poolable: it only exposes its own PoolState so the pool can flag it.
     */
    public static class Item implements FactoryPools.Poolable {
        public final PoolState state = new PoolState();

        @Override
        public PoolState getPoolState() {
            return state;
        }
    }

    @Test
    public void emptyPoolBuildsAndReleasedItemComesBack() {
        // A one-element array lets the factory lambda count its calls, since captured locals must
        // be effectively final.
        int[] created = {0};
        Pools.Pool<Item> pool = FactoryPools.createPool(2, () -> {
            created[0]++;
            return new Item();
        });
        Item item = pool.acquire();
        assertEquals(1, created[0]);
        assertFalse(item.state.isReleased);

        assertTrue(pool.release(item));
        assertTrue(item.state.isReleased);

        // The released item is reused, so the factory count stays at 1.
        assertSame(item, pool.acquire());
        assertEquals(1, created[0]);
        assertFalse(item.state.isReleased);
    }
}
