// Stand-in for the PHP plug-in's PhpPresentationUtil: only the members this code base calls.
package com.jetbrains.php;

public class PhpPresentationUtil {

  public static com.intellij.navigation.ItemPresentation getFunctionPresentation(com.jetbrains.php.lang.psi.elements.Function function) {
    return null;
  }

  /** The element's name as shown in lists. */
  public static com.intellij.navigation.ItemPresentation getPresentation(com.jetbrains.php.lang.psi.elements.PhpNamedElement element) {
    return new com.intellij.navigation.ItemPresentation(element.getName());
  }
}
