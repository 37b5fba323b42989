package com.jetbrains.php.phpunit;

import com.intellij.psi.PsiFile;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocCoversTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocDataProviderTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocExpectedExceptionTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import org.jetbrains.annotations.Nullable;

/**
 * What PHPUnit takes for its configuration files, test classes, test methods and tags.
 */
public class PhpUnitUtil {
  private static final String[] ROOT_TEST_CLASSES = {"\\PHPUnit\\Framework\\TestCase", "\\PHPUnit_Framework_TestCase"};
  private static final String TEST_SUFFIX = "Test";

  /** A PHPUnit XML configuration, told by its name: phpunit.xml or phpunit.xml.dist. */
  public static boolean isPhpUnitConfigurationFile(@Nullable PsiFile file) {
    return file != null && ("phpunit.xml".equals(file.getName()) || "phpunit.xml.dist".equals(file.getName()));
  }

  /** PHPUnit's own base test class. */
  public static boolean isRootTestClass(@Nullable PhpClass phpClass) {
    if (phpClass == null) return false;
    for (String fqn : ROOT_TEST_CLASSES) {
      if (PhpLangUtil.equalsClassNames(fqn, phpClass.getFQN())) return true;
    }
    return false;
  }

  /** A class that PHPUnit can run: not abstract, with its base test class among its supers. */
  public static boolean isRunnableTestClass(@Nullable PhpClass phpClass) {
    return isTestClass(phpClass, true);
  }

  /** A class with PHPUnit's base test class among its supers; with checkAbstract, abstract ones don't count. */
  public static boolean isTestClass(@Nullable PhpClass phpClass, boolean checkAbstract) {
    if (phpClass == null || checkAbstract && phpClass.isAbstract()) return false;
    boolean[] found = {false};
    PhpClassHierarchyUtils.processSuperClasses(phpClass, false, false, superClass -> !(found[0] = isRootTestClass(superClass)));
    return found[0];
  }

  /** A method PHPUnit runs as a test: named test... */
  public static boolean isTestMethod(@Nullable Method method) {
    return method != null && method.getName() != null && method.getName().startsWith("test");
  }

  /** A PHPDoc tag that PHPUnit reads. */
  public static boolean isPhpUnitTag(@Nullable PhpDocTag tag) {
    return tag instanceof PhpDocCoversTag || tag instanceof PhpDocDataProviderTag || tag instanceof PhpDocExpectedExceptionTag;
  }

  /** The class a test class covers by its name: FooTest covers Foo. */
  @Nullable
  public static String getDefaultCoveredClassName(@Nullable PhpClass testClass) {
    String name = testClass != null ? testClass.getName() : null;
    return name != null && name.endsWith(TEST_SUFFIX) && name.length() > TEST_SUFFIX.length()
           ? name.substring(0, name.length() - TEST_SUFFIX.length()) : null;
  }
}
