// Stand-in for the PHP plug-in's PhpTestFrameworkConfiguration: only the members this code base calls.
package com.jetbrains.php.testFramework;

/** A test framework's settings for one interpreter (none: this machine's). */
public class PhpTestFrameworkConfiguration implements com.jetbrains.php.config.interpreters.PhpSdkDependentConfiguration {
  private String myInterpreterId;
  private String myExecutablePath;
  private String myConfigurationFilePath;
  private boolean myUseConfigurationFile;
  private PhpTestFrameworkType myFrameworkType;

  @Override
  public String getInterpreterId() {
    return myInterpreterId;
  }

  @Override
  public void setInterpreterId(String interpreterId) {
    myInterpreterId = interpreterId;
  }

  /** The interpreter's id, which tells the configurations of one framework apart. */
  public String getId() {
    return myInterpreterId;
  }

  public String getExecutablePath() {
    return myExecutablePath;
  }

  public void setExecutablePath(String executablePath) {
    myExecutablePath = executablePath;
  }

  public boolean isUseConfigurationFile() {
    return myUseConfigurationFile;
  }

  public void setUseConfigurationFile(boolean useConfigurationFile) {
    myUseConfigurationFile = useConfigurationFile;
  }

  public String getConfigurationFilePath() {
    return myConfigurationFilePath;
  }

  public void setConfigurationFilePath(String configurationFilePath) {
    myConfigurationFilePath = configurationFilePath;
  }

  public PhpTestFrameworkType getFrameworkType() {
    return myFrameworkType;
  }

  public void setFrameworkType(PhpTestFrameworkType frameworkType) {
    myFrameworkType = frameworkType;
  }

  public boolean isProjectLevel() {
    return true;
  }
}
