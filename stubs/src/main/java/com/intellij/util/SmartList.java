// Stand-in for the host platform's SmartList: only the members this code base calls.
package com.intellij.util;

public class SmartList<T> {
}
