// Stand-in for the host platform's MultiMap: only the members this code base calls.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MultiMap<T1, T2> {
  private final Map<T1, Collection<T2>> myMap = createMap();

  public static <K, V> MultiMap<K, V> create() {
    return new MultiMap<>();
  }

  /**
   * Keeps keys in insertion order, unlike the platform's MultiMap, whose default map is a plain
   * hash map.
   */
  protected Map<T1, Collection<T2>> createMap() {
    return new LinkedHashMap<>();
  }

  protected Collection<T2> createCollection() {
    return new ArrayList<>();
  }

  public void putValue(T1 key, T2 value) {
    getModifiable(key).add(value);
  }

  public Collection<T2> getModifiable(T1 key) {
    return myMap.computeIfAbsent(key, k -> createCollection());
  }

  public Collection<T2> get(T1 key) {
    Collection<T2> values = myMap.get(key);
    return values == null ? Collections.emptyList() : values;
  }

  public Set<Map.Entry<T1, Collection<T2>>> entrySet() {
    return myMap.entrySet();
  }

  public Set<T1> keySet() {
    return myMap.keySet();
  }

  public Collection<T2> values() {
    Collection<T2> all = new ArrayList<>();
    for (Collection<T2> values : myMap.values()) all.addAll(values);
    return all;
  }

  public boolean containsKey(T1 key) {
    return myMap.containsKey(key);
  }

  public boolean isEmpty() {
    return myMap.isEmpty();
  }

  public int size() {
    return myMap.size();
  }

  @Override
  public String toString() {
    return myMap.toString();
  }
}
