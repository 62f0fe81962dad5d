/*
 * Carries the single released flag that a pool sets when an object goes back and clears when it is
 * acquired again.
 */
package app.cache.pool;

/** The pool state of a {@link FactoryPools.Poolable}: whether it is back in its pool. */
public class PoolState {
  public boolean isReleased;
}
