// Stand-in for the host platform's CustomCodeStyleSettings: a language's own settings bean inside CodeStyleSettings; only the members this code base calls.
package com.intellij.psi.codeStyle;

import org.jetbrains.annotations.NotNull;

public abstract class CustomCodeStyleSettings implements Cloneable {
  protected CustomCodeStyleSettings(@NotNull String tagName, @NotNull CodeStyleSettings container) {
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
