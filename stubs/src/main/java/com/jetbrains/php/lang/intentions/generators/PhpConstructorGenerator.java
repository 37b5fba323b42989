// Stand-in for the PHP plug-in's PhpConstructorGenerator: only the members this code base calls; a constructor is made from its template's text.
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

  /** The constructor that the template's text declares, with its doc comment. */
  public static com.intellij.openapi.util.Pair<com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment, com.jetbrains.php.lang.psi.elements.Method> createConstructorFromTemplate(
    com.intellij.openapi.project.Project project, boolean isInterface, String prototype) throws PhpInvalidTemplateException {
    com.jetbrains.php.lang.psi.elements.Method constructor = com.jetbrains.php.lang.PhpCodeUtil.createMethodFromTemplate(project, isInterface, prototype);
    if (constructor == null) throw new PhpInvalidTemplateException("No constructor in the template's text: " + prototype);
    return com.intellij.openapi.util.Pair.create(constructor.getDocComment(), constructor);
  }
}
