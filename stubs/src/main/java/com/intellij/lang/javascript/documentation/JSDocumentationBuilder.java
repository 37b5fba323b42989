// Stand-in for the JavaScript plug-in's JSDocumentationBuilder: only the members this code base calls.
package com.intellij.lang.javascript.documentation;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSDocumentationBuilder {
  @Nullable
  public static String getNameForDocumentation(@NotNull PsiElement element) {
    return element instanceof PsiNamedElement ? ((PsiNamedElement)element).getName() : null;
  }
}
