// Stand-in for the PHP plug-in's PhpRefParameter: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference.elements;

public class PhpRefParameter extends PhpRefElementImpl {
  public static final PhpRefParameter[] EMPTY_ARRAY = new PhpRefParameter[0];

  public PhpRefParameter(@org.jetbrains.annotations.NotNull String name, @org.jetbrains.annotations.NotNull PhpRefElement owner) {
    super(name, owner);
  }

  @Override
  public com.jetbrains.php.lang.psi.elements.PhpPsiElement getPhpElement() {
    return getPhpElement(com.jetbrains.php.lang.psi.elements.PhpPsiElement.class);
  }

  public void paramReferenced(boolean forWriting) {
  }
}
