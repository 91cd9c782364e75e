package app.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SynchronizedPool;

/** Public utility methods for creating pools with default implementations. */
public abstract class FactoryPools {

  /** Interface for allocating a new object to be added to the pool. */
  public interface Factory<T> {
    T create();
  }

  /** Interface for resetting an object before it is re-added to the pool. */
  public interface Resetter<T> {
    void reset(T object);
  }

  /**
   * Allows an object to report when it has been incorrectly accessed after being released to a
   * pool.
   */
  public interface Poolable {
    Releasable getReleasable();
  }

  /**
   * Plain pool wrapper whose resetter does nothing, so released objects go back to the pool with
   * their state unchanged.
   */
  private static <T> Pool<T> createPool(Pool<T> pool, Factory<T> factory) {
    return wrapPool(pool, factory, FactoryPools.<T>getNoOpResetter());
  }

  /**
   * All pools built here go through SimplePool, which adds factory fallback, reset and release
   * tracking around the given pool.
   */
  private static <T> Pool<T> wrapPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new SimplePool<T>(pool, factory, resetter);
  }

  /**
   * One shared stateless instance serves every element type, so the unchecked cast cannot fail at
   * runtime.
   */
  private static <T> Resetter<T> getNoOpResetter() {
    //noinspection unchecked
    return (Resetter<T>) NO_OP_RESETTER;
  }

  /** Returns a new pool with a bounded max size that creates objects with the given factory. */
  public static <T> Pool<T> createBoundedPool(int size, Factory<T> factory) {
    // The size is passed straight to SynchronizedPool; any limits on it are SynchronizedPool's own.
    return createPool(new SynchronizedPool<T>(size), factory);
  }

  /** Returns a default pool for lists. */
  public static Pool<List<Object>> createDefaultPool() {
    // Default capacity of 20 lists.
    return createListPool(20);
  }

  /** Returns a new pool of Lists with a bounded max size; lists are cleared on release. */
  public static <T> Pool<List<T>> createListPool(int size) {
    Factory<List<T>> factory =
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<T>();
          }
        };

    Resetter<List<T>> resetter =
        new Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            // Clearing on release means a list taken from the pool always starts empty, even if
            // the previous user filled it.
            object.clear();
          }
        };
    return wrapPool(new SynchronizedPool<List<T>>(size), factory, resetter);
  }

  /**
   * Raw type so that one instance can be cast to any Resetter type.
   */
  private static final Resetter NO_OP_RESETTER =
      new Resetter() {
        @Override
        public void reset(Object object) {
          // Do nothing.
        }
      };

  /**
   * Delegating pool: asks the wrapped pool first, falls back to the factory, and keeps Poolable
   * release flags in step with acquire and release.
   */
  private static final class SimplePool<T> implements Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pool<T> pool;

    SimplePool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // A null result from the wrapped pool means it has nothing to hand out, so a new object is
      // built instead.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        // The class name is built only when verbose logging is on, so the normal path does no
        // string work.
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Both reused and new objects are marked not released, so verifyNotReleased passes for as
      // long as the caller holds the object.
      if (result instanceof Poolable) {
        ((Poolable) result).getReleasable().setReleased(/*isReleased=*/ false);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // The object is marked released before the reset and the hand-back, so any later use through
      // a stale reference fails verifyNotReleased.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getReleasable().setReleased(/*isReleased=*/ true);
      }
      // The reset runs even if the wrapped pool then refuses the object; the return value reports
      // whether it was kept.
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
