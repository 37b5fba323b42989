// Stand-in for the PHP plug-in's PhpClass: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

import com.jetbrains.php.codeInsight.PhpScopeHolder;

public interface PhpClass extends PhpNamedElement, PhpScopeHolder {
  /**
   * These default lookups give null and the member lists stay empty, while the PHP plug-in finds
   * methods, fields and supers in the class's code.
   */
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

  /**
   * Every modifier flag defaults to false, unlike the plug-in, which reads abstract, final,
   * interface, trait and anonymous from the declaration.
   */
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

  default boolean isAnonymous() {
    return false;
  }

  /** The super class, the implemented interfaces and the used traits. */
  default PhpClass[] getSupers() {
    java.util.List<PhpClass> supers = new java.util.ArrayList<>();
    if (getSuperClass() != null) supers.add(getSuperClass());
    supers.addAll(java.util.Arrays.asList(getImplementedInterfaces()));
    supers.addAll(java.util.Arrays.asList(getTraits()));
    return supers.toArray(new PhpClass[0]);
  }

  default Method findOwnMethodByName(String name) {
    for (Method method : getOwnMethods()) {
      if (name != null && name.equalsIgnoreCase(method.getName())) return method;
    }
    return null;
  }

  default Field findOwnFieldByName(String name, boolean findConstant) {
    for (Field field : getOwnFields()) {
      if (field.isConstant() == findConstant && name != null && name.equals(field.getName())) return field;
    }
    return null;
  }

  default Method getOwnConstructor() {
    return null;
  }

  default String getPresentableFQN() {
    return com.jetbrains.php.lang.PhpLangUtil.toPresentableFQN(getFQN());
  }
}
