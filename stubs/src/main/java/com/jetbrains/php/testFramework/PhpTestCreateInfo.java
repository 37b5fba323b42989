// Stand-in for the PHP plug-in's PhpTestCreateInfo: only the members this code base calls.
package com.jetbrains.php.testFramework;

public abstract class PhpTestCreateInfo {
  public abstract String getName();

  public String getDefaultTestName(String className) {
    return className + "Test";
  }

  public String getTestMethodText(com.intellij.openapi.project.Project project, String targetClassFqn, String methodName) {
    return null;
  }
}
