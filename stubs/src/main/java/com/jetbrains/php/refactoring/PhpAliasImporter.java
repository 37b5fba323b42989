// Stand-in for the PHP plug-in's PhpAliasImporter: only the members this code base calls.
package com.jetbrains.php.refactoring;

import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

public class PhpAliasImporter {
  public static void insertUseStatement(String fqn, PhpPsiElement scopeForUseOperator) {
  }

  public static void insertUseStatement(String fqn, String alias, PhpPsiElement scopeForUseOperator) {
  }

  public static void insertUseStatementWithKeyword(String keyword, String fqn, String alias, PhpPsiElement scopeForUseOperator) {
  }
}
