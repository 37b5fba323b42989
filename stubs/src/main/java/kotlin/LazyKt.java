// Stand-in for the Kotlin standard library's LazyKt: lazyOf wraps an already known value.
package kotlin;

public final class LazyKt {
  private LazyKt() {
  }

  public static <T> Lazy<T> lazyOf(T value) {
    return new Lazy<T>() {
      @Override
      public T getValue() {
        return value;
      }

      @Override
      public boolean isInitialized() {
        return true;
      }
    };
  }
}
