/*
 * Inserts a use statement into a scope, with or without a keyword and an alias. The two short
 * overloads pass a null keyword on to insertUseStatementWithKeyword, which builds the statement
 * with the element factory and chooses where it goes.
 */
package com.jetbrains.php.refactoring;

import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.Declare;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpUseList;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds use statements to the file or namespace that holds the imports of a reference.
 */
public class PhpAliasImporter {
  public static void insertUseStatement(@NotNull String fqn, @NotNull PhpPsiElement scopeForUseOperator) {
    insertUseStatementWithKeyword(null, fqn, null, scopeForUseOperator);
  }

  public static void insertUseStatement(@NotNull String fqn, @Nullable String alias, @NotNull PhpPsiElement scopeForUseOperator) {
    insertUseStatementWithKeyword(null, fqn, alias, scopeForUseOperator);
  }

  /**
   * Adds "use keyword fqn as alias;" after the scope's last use statement; with none, before the
   * scope's first statement that is not a declare(...).
   */
  public static void insertUseStatementWithKeyword(@Nullable String keyword, @NotNull String fqn, @Nullable String alias,
                                                   @NotNull PhpPsiElement scopeForUseOperator) {
    PhpUseList useStatement = PhpPsiElementFactory.createUseStatementWithKeyword(scopeForUseOperator.getProject(), keyword, fqn, alias);
    List<PhpUseList> imports = PhpCodeInsightUtil.collectImports(scopeForUseOperator);
    // When imports exist, the new statement goes right after the last one, under that import's own
    // parent, so the imports stay together.
    if (!imports.isEmpty()) {
      PhpUseList last = imports.get(imports.size() - 1);
      last.getParent().addAfter(useStatement, last);
      return;
    }
    // When the scope keeps its statements in a GroupStatement child, the statement is inserted
    // there; otherwise it goes directly into the scope.
    GroupStatement statements = PsiTreeUtil.getChildOfType(scopeForUseOperator, GroupStatement.class);
    PhpPsiElement holder = statements != null ? statements : scopeForUseOperator;
    PhpPsiElement anchor = holder.getFirstPsiChild();
    // Leading declare(...) statements are skipped, so declare(strict_types=1); stays ahead of the
    // new use statement.
    while (anchor instanceof Declare) {
      anchor = anchor.getNextPsiSibling();
    }
    if (anchor != null) {
      holder.addBefore(useStatement, anchor);
    }
    else {
      // A holder with nothing after its declares gets the statement appended at its end.
      holder.add(useStatement);
    }
  }
}
