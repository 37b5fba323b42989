// Stand-in for the host platform's UIUtil: only the members this code base calls.
package com.intellij.util.ui;

import java.awt.Font;
import javax.swing.UIManager;

import org.jetbrains.annotations.Nullable;

public class UIUtil {
  @Nullable
  public static Font getLabelFont() {
    return UIManager.getFont("Label.font");
  }
}
