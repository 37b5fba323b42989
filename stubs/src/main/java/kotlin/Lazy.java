// Stand-in for the Kotlin standard library's Lazy: a value computed at most once.
package kotlin;

public interface Lazy<T> {
  T getValue();

  boolean isInitialized();
}
