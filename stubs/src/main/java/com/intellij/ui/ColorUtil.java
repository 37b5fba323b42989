// Stand-in for the host platform's ColorUtil: only the members this code base calls.
package com.intellij.ui;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

public class ColorUtil {
  @NotNull
  public static String toHex(@NotNull Color c) {
    return String.format("%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
  }
}
