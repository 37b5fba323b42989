// Stand-in for the PHP plug-in's PhpConstructorGenerator: only the members this code base calls.
package com.jetbrains.php.lang.intentions.generators;

public class PhpConstructorGenerator {
  public PhpConstructorGenerator(com.jetbrains.php.lang.psi.elements.PhpClass targetClass) {
  }

  public PhpConstructorGenerator withParameters(java.util.List<com.jetbrains.php.lang.psi.elements.Parameter> parameters) {
    return this;
  }

  /** No template engine stands behind the stand-in: nothing is generated. */
  public com.intellij.openapi.util.Pair<com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment, com.jetbrains.php.lang.psi.elements.Method> createConstructor()
    throws PhpInvalidTemplateException {
    return null;
  }

  public static com.intellij.openapi.util.Pair<com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment, com.jetbrains.php.lang.psi.elements.Method> createConstructorFromTemplate(
    com.intellij.openapi.project.Project project, boolean isInterface, String prototype) throws PhpInvalidTemplateException {
    return null;
  }
}
