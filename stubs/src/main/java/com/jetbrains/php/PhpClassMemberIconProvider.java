// Stand-in for the PHP plug-in's PhpClassMemberIconProvider: only the members this code base calls.
package com.jetbrains.php;

public class PhpClassMemberIconProvider {

  public static javax.swing.Icon getMethodIcon(com.jetbrains.php.lang.psi.elements.Method method) {
    return PhpIcons.METHOD;
  }

  public static javax.swing.Icon getFieldIcon(com.jetbrains.php.lang.psi.elements.Field field) {
    return field.isConstant() ? PhpIcons.CONSTANT : PhpIcons.FIELD;
  }
}
