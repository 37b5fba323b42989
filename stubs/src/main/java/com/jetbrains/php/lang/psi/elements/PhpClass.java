// Stand-in for the PHP plug-in's PhpClass: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

import com.jetbrains.php.codeInsight.PhpScopeHolder;

public interface PhpClass extends PhpNamedElement, PhpScopeHolder {
  default Method findMethodByName(String name) {
    return null;
  }

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof PhpClass;

  default Method getConstructor() {
    return null;
  }

  default ExtendsList getExtendsList() {
    return null;
  }

  default ImplementsList getImplementsList() {
    return null;
  }

  default java.util.Collection<Field> getFields() {
    return java.util.Collections.emptyList();
  }

  default java.util.Collection<Method> getMethods() {
    return java.util.Collections.emptyList();
  }

  default Field[] getOwnFields() {
    return new Field[0];
  }

  default Method[] getOwnMethods() {
    return new Method[0];
  }

  default PhpClass[] getImplementedInterfaces() {
    return new PhpClass[0];
  }

  default PhpClass[] getTraits() {
    return new PhpClass[0];
  }

  default PhpClass getSuperClass() {
    return null;
  }

  default boolean hasStaticMembers() {
    return false;
  }

  default boolean isAbstract() {
    return false;
  }

  default boolean isFinal() {
    return false;
  }

  default boolean isInterface() {
    return false;
  }

  default boolean isTrait() {
    return false;
  }
}
