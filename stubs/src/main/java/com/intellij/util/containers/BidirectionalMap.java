// Stand-in for the host platform's BidirectionalMap: only the members this code base calls.
package com.intellij.util.containers;

import java.util.*;

/** A map that also finds the keys of a value. */
public class BidirectionalMap<T, U> extends HashMap<T, U> {
  private final Map<U, List<T>> myValueToKeys = new HashMap<>();

  @Override
  public U put(T key, U value) {
    U old = super.put(key, value);
    if (old != null) unlink(key, old);
    myValueToKeys.computeIfAbsent(value, v -> new ArrayList<>()).add(key);
    return old;
  }

  @Override
  public U remove(Object key) {
    U old = super.remove(key);
    if (old != null) unlink(key, old);
    return old;
  }

  private void unlink(Object key, U value) {
    List<T> keys = myValueToKeys.get(value);
    if (keys != null) {
      keys.remove(key);
      if (keys.isEmpty()) myValueToKeys.remove(value);
    }
  }

  /** The keys mapped to the value, or null when none is. */
  public List<T> getKeysByValue(U value) {
    List<T> keys = myValueToKeys.get(value);
    return keys == null ? null : new ArrayList<>(keys);
  }

  /** Removes every key mapped to the value. */
  public void removeValue(U value) {
    List<T> keys = myValueToKeys.remove(value);
    if (keys != null) {
      for (T key : keys) super.remove(key);
    }
  }

  @Override
  public void clear() {
    super.clear();
    myValueToKeys.clear();
  }
}
