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

  public static String parameterNameByElement(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement element) {
    return null;
  }
}
