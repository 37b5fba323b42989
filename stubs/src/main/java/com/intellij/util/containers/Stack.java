// Stand-in for the host platform's Stack: only the members this code base calls.
package com.intellij.util.containers;

public class Stack<T> {
}
