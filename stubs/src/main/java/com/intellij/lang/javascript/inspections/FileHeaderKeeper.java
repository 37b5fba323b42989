// Stand-in for the JavaScript plug-in's FileHeaderKeeper: only the members this code base calls.
package com.intellij.lang.javascript.inspections;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public class FileHeaderKeeper {
  public FileHeaderKeeper(@Nullable PsiElement scope) {
  }

  public boolean canMove() {
    return false;
  }

  public void moveHeader() {
  }
}
