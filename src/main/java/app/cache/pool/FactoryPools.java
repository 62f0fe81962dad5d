package app.cache.pool;

import android.util.Log;

import androidx.core.util.Pools;

/** Creates pools that build new objects through a factory when they are empty. */
public final class FactoryPools {

  /** An interface to instantiate new objects for pools. */
  public interface Factory<T> {
    T create();
  }

  /** A resetter that does nothing and is applicable to any resource type. */
  public static final Resetter<Object> EMPTY_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object resource) {
          // Do nothing.
        }
      };

  /** An interface to reset objects before returns them to pools. */
  public interface Resetter<T> {
    void reset(T object);
  }

  /** An interface a class can implement to cache and reuse in a pool. */
  public interface Poolable {
    PoolState getPoolState();
  }

  /**
   * Creates a {@link Pools.Pool} with the given size, factory and a no-op reset
   * callback.
   *
   * @param factory The {@link Factory} that instantiate a new object, called when pool is empty and
   *     a new instance is requested.
   * @param size Maximum number of unused instances that can be stored in the pool.
   */
  public static <T extends Poolable> Pools.Pool<T> createPool(int size, Factory<T> factory) {
    Pools.SynchronizedPool<T> pool = new Pools.SynchronizedPool<>(size);
    // The cast holds because the no-op resetter never touches its argument.
    @SuppressWarnings("unchecked")
    Resetter<T> resetter = (Resetter<T>) (Resetter<?>) EMPTY_RESETTER;
    return new ResettingPool<T>(pool, factory, resetter);
  }

  /**
   * Wraps a pool so that taking an item falls back to the factory and releasing an item runs the
   * resetter first.
   */
  public static final class ResettingPool<T> implements Pools.Pool<T> {
    public final Resetter<T> resetter;
    public final Pools.Pool<T> pool;
    public final Factory<T> factory;

    public ResettingPool(
        Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // When pool.acquire() gives null, the factory builds a new instance instead.
      T result = pool.acquire();

      if (result == null) {
        result = factory.create();
        // The message is built only when verbose logging is on.
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }

      // Poolable items get their flag cleared on the way out, whichever source they came from.
      if (result instanceof Poolable) {
        // Clear the released flag of the pool state.
        ((Poolable) result).getPoolState().isReleased = false;
      }

      return result;
    }

    @Override
    public boolean release(T instance) {
      // The flag is set before reset and before the item goes back to the backing pool. The
      // backing pool's result is returned as is.
      if (instance instanceof Poolable) {
        // Set the released flag of the pool state.
        ((Poolable) instance).getPoolState().isReleased = true;
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
