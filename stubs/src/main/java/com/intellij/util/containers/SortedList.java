// Stand-in for the host platform's SortedList: only the members this code base calls.
package com.intellij.util.containers;

/** A list kept in the comparator's order: an added element goes after the equal ones already in it. */
public class SortedList<T> extends java.util.AbstractList<T> {
  private final java.util.Comparator<? super T> myComparator;
  private final java.util.List<T> myItems = new java.util.ArrayList<>();

  public SortedList(@org.jetbrains.annotations.NotNull java.util.Comparator<? super T> comparator) {
    myComparator = comparator;
  }

  @Override
  public boolean add(T t) {
    int low = 0, high = myItems.size();
    while (low < high) {
      int middle = (low + high) >>> 1;
      if (myComparator.compare(myItems.get(middle), t) <= 0) low = middle + 1;
      else high = middle;
    }
    myItems.add(low, t);
    return true;
  }

  @Override
  public T get(int index) {
    return myItems.get(index);
  }

  @Override
  public T remove(int index) {
    return myItems.remove(index);
  }

  @Override
  public int size() {
    return myItems.size();
  }
}
