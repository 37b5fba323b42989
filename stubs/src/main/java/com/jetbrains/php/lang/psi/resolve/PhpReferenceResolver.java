// Stand-in for the PHP plug-in's PhpReferenceResolver: only the members this code base calls.
package com.jetbrains.php.lang.psi.resolve;

public interface PhpReferenceResolver {
  com.intellij.openapi.extensions.ExtensionPointName<PhpReferenceResolver> EP_NAME =
    com.intellij.openapi.extensions.ExtensionPointName.create("com.jetbrains.php.referenceResolver");

  java.util.Collection<? extends com.jetbrains.php.lang.psi.elements.PhpNamedElement> resolve(com.jetbrains.php.lang.psi.elements.PhpReference reference);
}
