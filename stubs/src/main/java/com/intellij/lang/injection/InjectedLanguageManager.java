// Stand-in for the host platform's InjectedLanguageManager: only the members this code base calls.
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class InjectedLanguageManager {
  public static InjectedLanguageManager getInstance(Project project) {
    return new InjectedLanguageManager();
  }

  /** Nothing is injected in the stand-in host, so a range in an element is already its host range. */
  public TextRange injectedToHost(PsiElement element, TextRange range) {
    return range;
  }

  public void dropFileCaches(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiFile file) {
  }
}
