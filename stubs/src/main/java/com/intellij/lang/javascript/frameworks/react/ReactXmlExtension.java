// Stand-in for the JavaScript plug-in's ReactXmlExtension: only the members this code base calls.
package com.intellij.lang.javascript.frameworks.react;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class ReactXmlExtension {
  public static boolean isPossibleReactComponent(@NotNull PsiElement element) {
    return false;
  }
}
