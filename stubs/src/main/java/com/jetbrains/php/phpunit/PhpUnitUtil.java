// Stand-in for the PHP plug-in's PhpUnitUtil: only the members this code base calls.
package com.jetbrains.php.phpunit;

public class PhpUnitUtil {
  /** A PHPUnit XML configuration, told by its name: phpunit.xml or phpunit.xml.dist. */
  public static boolean isPhpUnitConfigurationFile(com.intellij.psi.PsiFile file) {
    return file != null && ("phpunit.xml".equals(file.getName()) || "phpunit.xml.dist".equals(file.getName()));
  }
  /** PHPUnit's own base test class. */
  public static boolean isRootTestClass(@org.jetbrains.annotations.Nullable com.jetbrains.php.lang.psi.elements.PhpClass phpClass) {
    return phpClass != null && ("\\PHPUnit\\Framework\\TestCase".equals(phpClass.getFQN()) || "\\PHPUnit_Framework_TestCase".equals(phpClass.getFQN()));
  }

  /** A concrete class whose name ends in Test, as PHPUnit runs them. */
  public static boolean isRunnableTestClass(@org.jetbrains.annotations.Nullable com.jetbrains.php.lang.psi.elements.PhpClass phpClass) {
    return phpClass != null && !phpClass.isAbstract() && phpClass.getName() != null && phpClass.getName().endsWith("Test");
  }

  /** A class PHPUnit takes for a test: its base test class or one named ...Test; with checkAbstract, abstract ones don't count. */
  public static boolean isTestClass(@org.jetbrains.annotations.Nullable com.jetbrains.php.lang.psi.elements.PhpClass phpClass, boolean checkAbstract) {
    return phpClass != null && !(checkAbstract && phpClass.isAbstract()) &&
           (isRootTestClass(phpClass) || phpClass.getName() != null && phpClass.getName().endsWith("Test"));
  }

  /** A method PHPUnit runs as a test: named test... */
  public static boolean isTestMethod(@org.jetbrains.annotations.Nullable com.jetbrains.php.lang.psi.elements.Method method) {
    return method != null && method.getName() != null && method.getName().startsWith("test");
  }

  /** A PHPDoc tag that PHPUnit reads. */
  public static boolean isPhpUnitTag(@org.jetbrains.annotations.Nullable com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag tag) {
    return tag instanceof com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocCoversTag ||
           tag instanceof com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocDataProviderTag ||
           tag instanceof com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocExpectedExceptionTag;
  }

  /** The class a test class covers by its name: FooTest covers Foo. */
  @org.jetbrains.annotations.Nullable
  public static String getDefaultCoveredClassName(@org.jetbrains.annotations.Nullable com.jetbrains.php.lang.psi.elements.PhpClass testClass) {
    String name = testClass != null ? testClass.getName() : null;
    return name != null && name.endsWith("Test") && name.length() > 4 ? name.substring(0, name.length() - 4) : null;
  }
}
