// Stand-in for the host platform's ListSpeedSearch: only the members this code base calls.
package com.intellij.ui;

import javax.swing.JList;

public class ListSpeedSearch {
  public ListSpeedSearch(JList<?> list) {
  }
}
