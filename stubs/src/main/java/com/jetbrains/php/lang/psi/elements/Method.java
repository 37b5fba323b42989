// Stand-in for the PHP plug-in's Method: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Method extends Function, PhpClassMember {
  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof Method;

  enum MethodType {
    REGULAR_METHOD, CONSTRUCTOR, DESTRUCTOR
  }

  /**
   * Every method reads as regular here, even "__construct", while the plug-in reports constructors
   * and destructors.
   */
  default MethodType getMethodType(boolean allowReadingStub) {
    return MethodType.REGULAR_METHOD;
  }

  default boolean isStatic() {
    return getModifier().isStatic();
  }

  default boolean isAbstract() {
    return false;
  }

  default com.jetbrains.php.lang.psi.elements.PhpModifier.Access getAccess() {
    return null;
  }

  Method[] EMPTY = new Method[0];
}
