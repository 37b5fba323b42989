// Stand-in for the host platform's JBIterable: only the members this code base calls.
package com.intellij.util.containers;

public class JBIterable<E> implements Iterable<E> {
  private final java.util.List<E> myItems;

  private JBIterable(java.util.List<E> items) {
    myItems = items;
  }

  public static <E> JBIterable<E> from(Iterable<? extends E> items) {
    java.util.List<E> list = new java.util.ArrayList<>();
    if (items != null) items.forEach(list::add);
    return new JBIterable<>(list);
  }

  /**
   * Applies the function to every item at once, unlike the platform's JBIterable, whose map is
   * lazy and applies it during iteration.
   */
  public <T> JBIterable<T> map(java.util.function.Function<? super E, ? extends T> function) {
    java.util.List<T> list = new java.util.ArrayList<>();
    for (E item : myItems) list.add(function.apply(item));
    return new JBIterable<>(list);
  }

  public JBIterable<E> append(E item) {
    java.util.List<E> list = new java.util.ArrayList<>(myItems);
    list.add(item);
    return new JBIterable<>(list);
  }

  public java.util.List<E> toList() {
    return java.util.Collections.unmodifiableList(myItems);
  }

  @Override
  public java.util.Iterator<E> iterator() {
    return myItems.iterator();
  }
}
