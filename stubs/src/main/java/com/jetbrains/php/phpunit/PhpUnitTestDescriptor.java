// Stand-in for the PHP plug-in's PhpUnitTestDescriptor: only the members this code base calls.
package com.jetbrains.php.phpunit;

public class PhpUnitTestDescriptor {
  /** The class a test class tests: none known without the PHP language tree. */
  public static String getTargetClassName(com.jetbrains.php.lang.psi.elements.PhpClass testClass) {
    return null;
  }
}
