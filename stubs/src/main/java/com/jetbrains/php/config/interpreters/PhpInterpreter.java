// Stand-in for the PHP plug-in's PhpInterpreter: only the members this code base calls.
package com.jetbrains.php.config.interpreters;

public class PhpInterpreter implements com.intellij.openapi.projectRoots.Sdk {
  private String myName;
  private String myHomePath;
  private com.intellij.openapi.projectRoots.SdkAdditionalData mySdkAdditionalData;

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getHomePath() {
    return myHomePath;
  }

  public void setHomePath(String homePath) {
    myHomePath = homePath;
  }

  @Override
  public com.intellij.openapi.projectRoots.SdkAdditionalData getSdkAdditionalData() {
    return mySdkAdditionalData;
  }

  public void setSdkAdditionalData(com.intellij.openapi.projectRoots.SdkAdditionalData data) {
    mySdkAdditionalData = data;
  }

  public PhpSdkType getSdkType() {
    return PhpSdkType.getInstance();
  }

  public String getPathToPhpExecutable() {
    return myHomePath;
  }

  public java.util.List<com.jetbrains.php.run.PhpConfigurationOption> getConfigurationOptions() {
    return new java.util.ArrayList<>();
  }

  public String getDebuggerExtension() {
    return null;
  }
  public String getId() {
    return null;
  }

  public PhpSdkAdditionalData getPhpSdkAdditionalData() {
    return null;
  }

  public boolean isRemote() {
    return false;
  }
}
