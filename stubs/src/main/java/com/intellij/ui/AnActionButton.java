// Stand-in for the host platform's AnActionButton: only the members this code base calls.
package com.intellij.ui;

import com.intellij.ui.awt.RelativePoint;

public class AnActionButton {
  public RelativePoint getPreferredPopupPoint() {
    return null;
  }
}
