// Stand-in for the PHP plug-in's DefaultSQLInPhpInjectionExternalFragmentSubstProvider: substitutes nothing.
package com.jetbrains.php.injection;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;

public class DefaultSQLInPhpInjectionExternalFragmentSubstProvider implements PhpInjectionExternalFragmentSubstProvider {
  public static final DefaultSQLInPhpInjectionExternalFragmentSubstProvider INSTANCE = new DefaultSQLInPhpInjectionExternalFragmentSubstProvider();

  @Override
  public String getExtFragmentSubst(ASTNode node, PsiElement context, Language language) {
    return null;
  }
}
