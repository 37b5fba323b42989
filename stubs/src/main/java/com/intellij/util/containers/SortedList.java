// Stand-in for the host platform's SortedList: only the members this code base calls.
package com.intellij.util.containers;

public class SortedList<T> {
}
