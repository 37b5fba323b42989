// Stand-in for the host platform's UISettings: only the members this code base calls.
package com.intellij.ide.ui;

public class UISettings {
  private static final UISettings ourInstance = new UISettings();

  public static UISettings getInstance() {
    return ourInstance;
  }

  public boolean getShowCloseButton() {
    return true;
  }
}
