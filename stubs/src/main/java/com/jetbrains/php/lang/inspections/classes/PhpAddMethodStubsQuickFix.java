// Stand-in for the PHP plug-in's PhpAddMethodStubsQuickFix: only the members this code base calls.
package com.jetbrains.php.lang.inspections.classes;

public class PhpAddMethodStubsQuickFix {

  public static void addMethodStubs(com.intellij.openapi.project.Project project, com.jetbrains.php.lang.psi.elements.PhpClass phpClass,
                                    java.util.Collection<com.jetbrains.php.lang.psi.elements.Method> methods) {
  }
}
