// Stand-in for the PHP plug-in's PhpInjectionExternalFragmentSubstProvider: only the members this code base calls.
package com.jetbrains.php.injection;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

public interface PhpInjectionExternalFragmentSubstProvider {
  ExtensionPointName<PhpInjectionExternalFragmentSubstProvider> EP_NAME =
    ExtensionPointName.create("com.jetbrains.php.injectionExternalFragmentSubstProvider");

  String getExtFragmentSubst(ASTNode node, PsiElement context, Language language);
}
