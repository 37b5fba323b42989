// Stand-in for the host platform's ConcurrentCollectionFactory: only the members this code base calls.
package com.intellij.concurrency;

import gnu.trove.THashMap;
import gnu.trove.THashSet;
import gnu.trove.TObjectHashingStrategy;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/** Thread-safe maps and sets that compare keys with the given strategy. */
public class ConcurrentCollectionFactory {
  public static <K, V> Map<K, V> createMap(TObjectHashingStrategy<? super K> strategy) {
    return Collections.synchronizedMap(new THashMap<>(strategyOf(strategy)));
  }

  public static <T> Set<T> createConcurrentSet(TObjectHashingStrategy<? super T> strategy) {
    return Collections.synchronizedSet(new THashSet<>(strategyOf(strategy)));
  }

  @SuppressWarnings("unchecked")
  private static <T> TObjectHashingStrategy<T> strategyOf(TObjectHashingStrategy<? super T> strategy) {
    return (TObjectHashingStrategy<T>)strategy;
  }
}
