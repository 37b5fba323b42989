// Stand-in for the PHP plug-in's PhpFile: only the members this code base calls.
package com.jetbrains.php.lang.psi;

import com.intellij.psi.PsiFile;
import com.jetbrains.php.codeInsight.PhpScopeHolder;

public interface PhpFile extends PsiFile, PhpScopeHolder {
  @Override
  default com.intellij.lang.Language getLanguage() {
    return com.jetbrains.php.lang.PhpLanguage.INSTANCE;
  }

  default String getMainNamespaceName() {
    return null;
  }

  default com.intellij.util.containers.MultiMap<String, com.jetbrains.php.lang.psi.elements.PhpNamedElement> getTopLevelDefs() {
    return new com.intellij.util.containers.MultiMap<>();
  }
}
