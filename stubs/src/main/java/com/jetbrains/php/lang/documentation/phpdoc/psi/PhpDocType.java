// Stand-in for the PHP plug-in's PhpDocType: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi;

public interface PhpDocType extends PhpDocRef {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof PhpDocType;
}
