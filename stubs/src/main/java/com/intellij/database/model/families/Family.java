// Stand-in for the database plug-in's Family: the children of one kind that an element holds.
package com.intellij.database.model.families;

public interface Family<E> extends Iterable<E> {
  /** How many children the family holds. */
  default int size() {
    int size = 0;
    for (E ignored : this) size++;
    return size;
  }
}
