// Stand-in for the PHP plug-in's PhpReferenceResolver2: only the members this code base calls.
package com.jetbrains.php.lang.psi.resolve;

public interface PhpReferenceResolver2 {
  com.intellij.openapi.extensions.ExtensionPointName<PhpReferenceResolver2> EP_NAME =
    com.intellij.openapi.extensions.ExtensionPointName.create("com.jetbrains.php.referenceResolver2");

  java.util.Collection<? extends com.jetbrains.php.lang.psi.elements.PhpNamedElement> resolve(
    com.jetbrains.php.lang.psi.elements.PhpReference reference, java.util.Collection<? extends com.jetbrains.php.lang.psi.elements.PhpNamedElement> candidates);
}
