// Stand-in for the host platform's GridLayoutManager: only the members this code base calls.
package com.intellij.uiDesigner.core;

import java.awt.FlowLayout;
import java.awt.Insets;

public class GridLayoutManager extends FlowLayout {
  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap) {
  }

  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap, boolean sameSizeHorizontally,
                           boolean sameSizeVertically) {
  }
}
