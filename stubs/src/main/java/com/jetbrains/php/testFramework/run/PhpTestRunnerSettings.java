// Stand-in for the PHP plug-in's PhpTestRunnerSettings: only the members this code base calls.
package com.jetbrains.php.testFramework.run;

public class PhpTestRunnerSettings {
  /** What a test run covers. */
  public enum Scope {
    ConfigurationFile, Directory, File, Method
  }

  private Scope myScope = Scope.ConfigurationFile;
  private String myDirectoryPath;
  private String myFilePath;
  private String myMethodName;

  public Scope getScope() {
    return myScope;
  }

  public void setScope(Scope scope) {
    myScope = scope;
  }

  public String getDirectoryPath() {
    return myDirectoryPath;
  }

  public void setDirectoryPath(String directoryPath) {
    myDirectoryPath = directoryPath;
  }

  public String getFilePath() {
    return myFilePath;
  }

  public void setFilePath(String filePath) {
    myFilePath = filePath;
  }

  public String getMethodName() {
    return myMethodName;
  }

  public void setMethodName(String methodName) {
    myMethodName = methodName;
  }
}
