// Stand-in for the PHP plug-in's PhpScopeHolder: only the members this code base calls.
package com.jetbrains.php.codeInsight;

import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

public interface PhpScopeHolder extends PhpPsiElement {
}
