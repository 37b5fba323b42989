// Stand-in for the host platform's ContainerUtil: only the members this code base calls.
package com.intellij.util.containers;

import java.util.Set;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.HashSet;
import java.util.EnumMap;
import java.util.Comparator;
import java.util.Collections;
import java.util.Collection;
import java.util.Arrays;
import java.util.ArrayList;
import com.intellij.openapi.util.Condition;
import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
public class ContainerUtil {
  /** An empty list for null, else a list of the one element. */
  public static <T> List<T> createMaybeSingletonList(@Nullable T element) {
    return element == null ? Collections.emptyList() : Collections.singletonList(element);
  }

  /**
   * Returns a plain HashSet, where the platform returns a Trove THashSet; both hold elements by
   * equals and hashCode.
   */
  @SafeVarargs
  public static <T> Set<T> newTroveSet(T... elements) {
    return new HashSet<>(Arrays.asList(elements));
  }

  @SafeVarargs
  public static <T> Set<T> immutableSet(T... elements) {
    return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(elements)));
  }

  public static <T> List<T> sorted(Collection<? extends T> list, Comparator<? super T> comparator) {
    List<T> result = new ArrayList<>(list);
    result.sort(comparator);
    return result;
  }

  public static <T> int count(Iterable<? extends T> iterable, Condition<? super T> condition) {
    int count = 0;
    for (T t : iterable) {
      if (condition.value(t)) count++;
    }
    return count;
  }

  public static <T> T getLastItem(List<? extends T> list) {
    return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
  }

  public static <K extends Enum<K>, V> EnumMap<K, V> newEnumMap(Class<K> keyType) {
    return new EnumMap<>(keyType);
  }

  @NotNull
  public static <K, V> Map<K, V> newHashMap() {
    return new HashMap<>();
  }

  @NotNull
  public static <T> ArrayList<T> newArrayList() {
    return new ArrayList<>();
  }

  @NotNull
  public static <T> List<T> emptyList() {
    return Collections.emptyList();
  }

  @Nullable
  public static <T> T getFirstItem(@Nullable Collection<? extends T> items) {
    return items == null || items.isEmpty() ? null : items.iterator().next();
  }

  @NotNull
  public static <T> List<T> filter(@NotNull Collection<? extends T> items, @NotNull Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T item : items) {
      if (condition.value(item)) result.add(item);
    }
    return result;
  }

  @Nullable
  public static <T> T find(@NotNull T[] items, @NotNull Condition<? super T> condition) {
    return find(java.util.Arrays.asList(items), condition);
  }

  @Nullable
  public static <T> T find(@NotNull Iterable<? extends T> items, @NotNull Condition<? super T> condition) {
    for (T item : items) {
      if (condition.value(item)) return item;
    }
    return null;
  }
  public static <T extends Comparable<? super T>> List<T> sorted(Collection<? extends T> list) {
    List<T> result = new ArrayList<>(list);
    Collections.sort(result);
    return result;
  }
  public static <T> List<T> filter(@NotNull T[] items, @NotNull Condition<? super T> condition) {
    return filter(Arrays.asList(items), condition);
  }

  @SafeVarargs
  public static <T> Set<T> newHashSet(T... elements) {
    return new java.util.HashSet<>(java.util.Arrays.asList(elements));
  }

  public static <T> Set<T> newTroveSet(@NotNull Collection<? extends T> elements) {
    return new java.util.HashSet<>(elements);
  }

  @SafeVarargs
  public static <T> Set<T> set(T... elements) {
    return newHashSet(elements);
  }

  @SafeVarargs
  public static <T> List<T> newArrayList(T... elements) {
    return new java.util.ArrayList<>(java.util.Arrays.asList(elements));
  }

  public static <T> List<T> newArrayListWithCapacity(int size) {
    return new java.util.ArrayList<>(size);
  }

  /**
   * Gives an ArrayList where the platform gives a SmartList; the elements and their order are the
   * same.
   */
  @SafeVarargs
  public static <T> List<T> newSmartList(T... elements) {
    return newArrayList(elements);
  }

  public static <K, V> Map<K, V> newLinkedHashMap() {
    return new java.util.LinkedHashMap<>();
  }

  public static <T> Set<T> newConcurrentSet() {
    return java.util.concurrent.ConcurrentHashMap.newKeySet();
  }

  public static <T> List<T> createLockFreeCopyOnWriteList() {
    return new java.util.concurrent.CopyOnWriteArrayList<>();
  }

  @Nullable
  public static <T> T getOnlyItem(@Nullable Collection<? extends T> items) {
    return items == null || items.size() != 1 ? null : items.iterator().next();
  }

  public static <T> gnu.trove.TObjectHashingStrategy<T> identityStrategy() {
    return new gnu.trove.TObjectIdentityHashingStrategy<>();
  }

  public static <T> void sort(@NotNull List<T> list, @NotNull Comparator<? super T> comparator) {
    list.sort(comparator);
  }

  @NotNull
  public static <T> T[] toArray(@NotNull Collection<? extends T> collection, @NotNull java.util.function.IntFunction<T[]> factory) {
    return collection.toArray(factory.apply(collection.size()));
  }
  public static <T> List<T> concat(@NotNull List<? extends T> list1, @NotNull List<? extends T> list2) {
    List<T> result = new ArrayList<>(list1);
    result.addAll(list2);
    return result;
  }

  public static <T> Set<T> newHashSet(@NotNull Iterable<? extends T> elements) {
    Set<T> set = new java.util.HashSet<>();
    for (T element : elements) set.add(element);
    return set;
  }

  public static <T> Set<T> newHashSet(int initialCapacity) {
    return new java.util.HashSet<>(initialCapacity);
  }

  public static <T> java.util.TreeSet<T> newTreeSet(@NotNull Comparator<? super T> comparator) {
    return new java.util.TreeSet<>(comparator);
  }

  public static <T> boolean addIfNotNull(@NotNull Collection<? super T> result, @Nullable T element) {
    return element != null && result.add(element);
  }

  public static <T> boolean exists(@NotNull Iterable<? extends T> items, @NotNull Condition<? super T> condition) {
    for (T item : items) {
      if (condition.value(item)) return true;
    }
    return false;
  }

  public static <T> List<T> flatten(@NotNull Iterable<? extends Collection<? extends T>> collections) {
    List<T> result = new java.util.ArrayList<>();
    for (Collection<? extends T> collection : collections) result.addAll(collection);
    return result;
  }

  public static <T> boolean process(@NotNull Iterable<? extends T> items, @NotNull com.intellij.util.Processor<? super T> processor) {
    for (T item : items) {
      if (!processor.process(item)) return false;
    }
    return true;
  }
  public static <T, V> List<V> map(@NotNull Collection<? extends T> items, @NotNull com.intellij.util.Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(items.size());
    for (T item : items) result.add(mapping.fun(item));
    return result;
  }
  public static <T, V> List<V> map(@NotNull T[] items, @NotNull com.intellij.util.Function<? super T, ? extends V> mapping) {
    return map(Arrays.asList(items), mapping);
  }
  public static <T> List<T> newArrayList(@NotNull Iterable<? extends T> elements) {
    List<T> result = new ArrayList<>();
    for (T element : elements) result.add(element);
    return result;
  }

  /** For each key whose values differ: the value in the first map and the one in the second, null where absent. */
  @NotNull
  public static <K, V> Map<K, com.intellij.openapi.util.Couple<V>> diff(@NotNull Map<K, V> map1, @NotNull Map<K, V> map2) {
    Map<K, com.intellij.openapi.util.Couple<V>> result = new java.util.HashMap<>();
    Set<K> keys = new java.util.HashSet<>(map1.keySet());
    keys.addAll(map2.keySet());
    for (K key : keys) {
      V value1 = map1.get(key);
      V value2 = map2.get(key);
      if (!java.util.Objects.equals(value1, value2)) result.put(key, new com.intellij.openapi.util.Couple<>(value1, value2));
    }
    return result;
  }

  /** A new map with the entries of both; the second map's value wins for a key in both. */
  @NotNull
  public static <K, V> Map<K, V> union(@NotNull Map<? extends K, ? extends V> map, @NotNull Map<? extends K, ? extends V> map2) {
    Map<K, V> result = new java.util.HashMap<>(map);
    result.putAll(map2);
    return result;
  }

  /** Adds the element; the stand-in host never disposes the parent, so it is not taken out again. */
  public static <T> void add(@NotNull T element, @NotNull Collection<? super T> result, @NotNull com.intellij.openapi.Disposable parentDisposable) {
    result.add(element);
  }

  public static <K, V> java.util.Map<K, V> newTroveMap() {
    return new gnu.trove.THashMap<>();
  }

  @SafeVarargs
  public static <T> Set<T> newTroveSet(@NotNull gnu.trove.TObjectHashingStrategy<T> strategy, @NotNull T... elements) {
    Set<T> set = new gnu.trove.THashSet<>(strategy);
    set.addAll(java.util.Arrays.asList(elements));
    return set;
  }

  public static <T> T getOrElse(@NotNull java.util.List<? extends T> list, int index, T defaultValue) {
    return index >= 0 && index < list.size() ? list.get(index) : defaultValue;
  }

  public static <T, V> Set<V> map2Set(@NotNull Collection<? extends T> items, @NotNull com.intellij.util.Function<? super T, ? extends V> mapping) {
    Set<V> result = new java.util.HashSet<>();
    for (T item : items) result.add(mapping.fun(item));
    return result;
  }

  public static <T, V> Set<V> map2Set(@NotNull T[] items, @NotNull com.intellij.util.Function<? super T, ? extends V> mapping) {
    return map2Set(java.util.Arrays.asList(items), mapping);
  }

  public static <T, K, V> Map<K, V> map2Map(@NotNull Collection<? extends T> items,
                                            @NotNull com.intellij.util.Function<? super T, ? extends com.intellij.openapi.util.Pair<K, V>> mapper) {
    Map<K, V> result = new java.util.HashMap<>();
    for (T item : items) {
      com.intellij.openapi.util.Pair<K, V> pair = mapper.fun(item);
      result.put(pair.first, pair.second);
    }
    return result;
  }

  public static <A, B> List<com.intellij.openapi.util.Pair<A, B>> zip(@NotNull Collection<? extends A> first, @NotNull Collection<? extends B> second) {
    List<com.intellij.openapi.util.Pair<A, B>> result = new ArrayList<>();
    java.util.Iterator<? extends B> secondIterator = second.iterator();
    for (A a : first) {
      if (!secondIterator.hasNext()) break;
      result.add(com.intellij.openapi.util.Pair.create(a, secondIterator.next()));
    }
    return result;
  }

  public static <T> List<T> prepend(@NotNull List<? extends T> list, T... values) {
    List<T> result = new ArrayList<>(java.util.Arrays.asList(values));
    result.addAll(list);
    return result;
  }

  public static <T, V> V[] map2Array(@NotNull Collection<? extends T> items, @NotNull Class<V> type,
                                     @NotNull com.intellij.util.Function<? super T, ? extends V> mapping) {
    @SuppressWarnings("unchecked") V[] result = (V[])java.lang.reflect.Array.newInstance(type, items.size());
    int i = 0;
    for (T item : items) result[i++] = mapping.fun(item);
    return result;
  }

  public static <T, V> java.util.List<V> map2List(@NotNull T[] array, @NotNull com.intellij.util.Function<? super T, ? extends V> mapper) {
    java.util.List<V> result = new java.util.ArrayList<>(array.length);
    for (T t : array) result.add(mapper.fun(t));
    return result;
  }
}
