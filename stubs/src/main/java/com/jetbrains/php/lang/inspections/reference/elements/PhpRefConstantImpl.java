// Stand-in for the PHP plug-in's PhpRefConstantImpl: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference.elements;

public class PhpRefConstantImpl extends PhpRefElementImpl implements PhpRefConstant {
  public PhpRefConstantImpl(@org.jetbrains.annotations.NotNull com.jetbrains.php.lang.psi.elements.Constant constant,
                            @org.jetbrains.annotations.NotNull com.intellij.codeInspection.reference.RefManager manager) {
    super(constant.getName(), constant, manager);
  }

  @Override
  public com.jetbrains.php.lang.psi.elements.Constant getPhpElement() {
    return getPhpElement(com.jetbrains.php.lang.psi.elements.Constant.class);
  }
}
