// Stand-in for the PHP plug-in's PhpInterpreter: only the members this code base calls.
package com.jetbrains.php.config.interpreters;

/** An interpreter as the interpreters' settings keep it: an "interpreter" element with its name and id (the manager adds its home). */
@com.intellij.util.xmlb.annotations.Tag("interpreter")
public class PhpInterpreter implements com.intellij.openapi.projectRoots.Sdk {
  private String myName;
  private String myId;
  private String myHomePath;
  private com.intellij.openapi.projectRoots.SdkAdditionalData mySdkAdditionalData;

  @com.intellij.util.xmlb.annotations.Attribute("name")
  @Override
  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  @com.intellij.util.xmlb.annotations.Transient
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

  /**
   * Always null in this stub, whereas the plug-in gives the debugger extension set for the
   * interpreter.
   */
  public String getDebuggerExtension() {
    return null;
  }

  @com.intellij.util.xmlb.annotations.Attribute("id")
  public String getId() {
    return myId;
  }

  public void setId(String id) {
    myId = id;
  }

  public PhpSdkAdditionalData getPhpSdkAdditionalData() {
    return mySdkAdditionalData instanceof PhpSdkAdditionalData ? (PhpSdkAdditionalData)mySdkAdditionalData : null;
  }

  /**
   * Always false in this stub, whereas the plug-in reports true for an interpreter set up on a
   * remote host.
   */
  public boolean isRemote() {
    return false;
  }
}
