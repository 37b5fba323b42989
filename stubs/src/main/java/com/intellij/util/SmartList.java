// Stand-in for the host platform's SmartList: only the members this code base calls.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;

public class SmartList<T> extends ArrayList<T> {
  public SmartList() {
  }

  public SmartList(Collection<? extends T> elements) {
    super(elements);
  }
}
