// Stand-in for the PHP plug-in's PhpExpressionCodeFragment: only the members this code base calls.
package com.jetbrains.php.lang.psi;

public interface PhpExpressionCodeFragment extends PhpFile {

  /** What the reference names in the context the fragment was made for. */
  default java.util.Collection<? extends com.jetbrains.php.lang.psi.elements.PhpNamedElement> resolve(com.jetbrains.php.lang.psi.elements.PhpReference reference) {
    return java.util.Collections.emptyList();
  }
}
