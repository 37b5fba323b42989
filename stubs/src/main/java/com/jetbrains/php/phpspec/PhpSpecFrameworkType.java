// Stand-in for the PHP plug-in's PhpSpecFrameworkType: only the members this code base calls.
package com.jetbrains.php.phpspec;

public class PhpSpecFrameworkType extends com.jetbrains.php.testFramework.PhpTestFrameworkType {
  private static final PhpSpecFrameworkType INSTANCE = new PhpSpecFrameworkType();

  private PhpSpecFrameworkType() {
    super("PhpSpec", "PhpSpec");
  }

  public static PhpSpecFrameworkType getInstance() {
    return INSTANCE;
  }
}
