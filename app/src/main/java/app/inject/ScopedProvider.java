/*
 * Wraps a Provider so get calls it at most once and returns that same object afterwards. A private
 * sentinel marks the not-yet-created state, double-checked locking on volatile fields guards
 * creation, and the wrapped provider is dropped after the first success.
 */
package app.inject;

import javax.inject.Provider;

/** A {@link Provider} that retains a reference to the first instance that it creates. */
public final class ScopedProvider<T> implements Provider {

  private static final Object uninitialized = new Object();
  private volatile Provider provider;
  /**
   * A sentinel instead of null lets a provider that returns null still be cached.
   */
  private volatile Object instance = uninitialized;

  private ScopedProvider(Provider<T> provider) {
    this.provider = provider;
  }

  @SuppressWarnings("unchecked")
  public static <P extends Provider<T>, T> Provider<T> wrap(P provider) {
    Preconditions.checkNotNull(provider);
    // An existing ScopedProvider is returned as is, so wrapping twice adds no second layer.
    return provider instanceof ScopedProvider ? provider : new ScopedProvider(provider);
  }

  /**
   * Reached when provider.get re-enters this provider on the same thread (the lock is reentrant)
   * and stores a value first; the outer result must be that same object.
   */
  public static Object checkRecursion(Object oldValue, Object newValue) {
    boolean alreadyInitialized = oldValue != uninitialized;
    if (alreadyInitialized && oldValue != newValue) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning different results: "
              + oldValue
              + " & "
              + newValue
              + ". This is likely due to a circular dependency.");
    }
    return newValue;
  }

  public Object get() {
    Object result = instance;
    if (result == uninitialized) {
      synchronized (this) {
        result = instance;
        if (result == uninitialized) {
          result = provider.get();
          // Read after the call, so an instance that the call itself stored is checked.
          instance = checkRecursion(instance, result);
          // Runs only after a value is stored; if provider.get throws, instance stays the sentinel
          // and the next get retries.
          provider = null;
        }
      }
    }
    return result;
  }
}
