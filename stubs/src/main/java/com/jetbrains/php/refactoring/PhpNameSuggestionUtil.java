// Stand-in for the PHP plug-in's PhpNameSuggestionUtil: only the members this code base calls.
package com.jetbrains.php.refactoring;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.psi.elements.PhpExpression;

import java.util.Collection;
import java.util.Collections;

public class PhpNameSuggestionUtil {
  public static Collection<String> variableNameByValue(PhpExpression expression) {
    return Collections.emptyList();
  }

  public static Collection<String> variableNameByType(PhpExpression expression, Project project, boolean onlyOne) {
    return Collections.emptyList();
  }

  public static Collection<String> variableNameByPlace(PhpExpression expression) {
    return Collections.emptyList();
  }

  /** A name for a parameter that receives the element: a variable's or named element's own name, else a generic one. */
  public static String parameterNameByElement(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement element) {
    String name = element instanceof com.intellij.psi.PsiNamedElement ? ((com.intellij.psi.PsiNamedElement)element).getName() : null;
    return name == null || name.isEmpty() ? "param" : name;
  }
}
