// Stand-in for the PHP plug-in's PhpDocPsiElement: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi;

public class PhpDocPsiElement {
}
