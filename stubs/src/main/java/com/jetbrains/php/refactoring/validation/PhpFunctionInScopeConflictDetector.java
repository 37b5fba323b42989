// Stand-in for the PHP plug-in's PhpFunctionInScopeConflictDetector: only the members this code base calls.
package com.jetbrains.php.refactoring.validation;

import com.intellij.psi.PsiElement;

public class PhpFunctionInScopeConflictDetector implements PhpNameConflictDetector {
  public PhpFunctionInScopeConflictDetector(PsiElement scope) {
  }

  @Override
  public String findConflicts(String name) {
    return null;
  }
}
