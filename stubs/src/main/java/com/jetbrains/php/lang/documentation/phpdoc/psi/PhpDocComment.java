// Stand-in for the PHP plug-in's PhpDocComment: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.intellij.psi.PsiComment;

public interface PhpDocComment extends PhpDocPsiElement, PsiComment {
}
