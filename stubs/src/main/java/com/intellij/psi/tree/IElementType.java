// Stand-in for the host platform's IElementType: only the members this code base calls.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IElementType {
  private final String myDebugName;

  public IElementType(@org.jetbrains.annotations.NotNull String debugName, com.intellij.lang.Language language) {
    myDebugName = debugName;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
