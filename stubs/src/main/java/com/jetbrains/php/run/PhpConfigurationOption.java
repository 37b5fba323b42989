// Stand-in for the PHP plug-in's PhpConfigurationOption: only the members this code base calls.
package com.jetbrains.php.run;

public class PhpConfigurationOption {
  private final String myName;
  private final String myValue;

  public PhpConfigurationOption(String name, String value) {
    myName = name;
    myValue = value;
  }

  public String getName() {
    return myName;
  }

  public String getValue() {
    return myValue;
  }

  public static java.util.List<PhpConfigurationOption> convert(java.util.List<PhpConfigurationOption> options) {
    return new java.util.ArrayList<>(options);
  }

  public static PhpConfigurationOption createZendExtensionOption(String path) {
    return new PhpConfigurationOption("zend_extension", path);
  }
}
