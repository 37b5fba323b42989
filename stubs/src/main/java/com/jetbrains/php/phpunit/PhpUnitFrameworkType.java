// Stand-in for the PHP plug-in's PhpUnitFrameworkType: only the members this code base calls.
package com.jetbrains.php.phpunit;

public class PhpUnitFrameworkType extends com.jetbrains.php.testFramework.PhpTestFrameworkType {
  private static final PhpUnitFrameworkType ourInstance = new PhpUnitFrameworkType();

  private PhpUnitFrameworkType() {
    super("PHPUnit", "PHPUnit");
  }

  public static PhpUnitFrameworkType getInstance() {
    return ourInstance;
  }

  @Override
  public com.jetbrains.php.testFramework.PhpTestFrameworkConfiguration createConfiguration() {
    return new PhpUnitSettings();
  }
}
