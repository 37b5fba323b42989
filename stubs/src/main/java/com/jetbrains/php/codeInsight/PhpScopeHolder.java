// Stand-in for the PHP plug-in's PhpScopeHolder: only the members this code base calls.
package com.jetbrains.php.codeInsight;

import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

public interface PhpScopeHolder extends PhpPsiElement {

  default com.jetbrains.php.codeInsight.PhpScope getScope() {
    return null;
  }

  default com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow getControlFlow() {
    return null;
  }

  default java.util.Set<CharSequence> getPredefinedVariables() {
    return java.util.Collections.emptySet();
  }
}
