// Stand-in for the PHP plug-in's PhpUnitSettings: only the members this code base calls.
package com.jetbrains.php.phpunit;

public class PhpUnitSettings extends com.jetbrains.php.testFramework.PhpTestFrameworkConfiguration {
  public enum LoadMethod {CUSTOM_LOADER}

  private String myCustomLoaderPath;

  public String getCustomLoaderPath() {
    return myCustomLoaderPath;
  }

  public void setCustomLoaderPath(String customLoaderPath) {
    myCustomLoaderPath = customLoaderPath;
  }

  public LoadMethod getLoadMethod() {
    return LoadMethod.CUSTOM_LOADER;
  }
}
