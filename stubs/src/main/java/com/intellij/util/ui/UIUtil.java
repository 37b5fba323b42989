// Stand-in for the host platform's UIUtil: only the members this code base calls.
package com.intellij.util.ui;

import java.awt.Font;
import javax.swing.UIManager;

import org.jetbrains.annotations.Nullable;

public class UIUtil {
  /**
   * Gives Swing's option-pane error icon, which may be null, not the platform's balloon icon.
   */
  @Nullable
  public static javax.swing.Icon getBalloonErrorIcon() {
    return UIManager.getIcon("OptionPane.errorIcon");
  }

  @Nullable
  public static Font getLabelFont() {
    return UIManager.getFont("Label.font");
  }

  public enum ComponentStyle {LARGE, REGULAR, SMALL, MINI}

  public enum FontColor {NORMAL, BRIGHTER}

  public static java.awt.Color getLabelBackground() {
    java.awt.Color color = javax.swing.UIManager.getColor("Label.background");
    return color != null ? color : java.awt.Color.WHITE;
  }
}
