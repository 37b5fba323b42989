// Stand-in for the PHP plug-in's PhpSdkAdditionalData: only the members this code base calls.
package com.jetbrains.php.config.interpreters;

public class PhpSdkAdditionalData implements com.intellij.openapi.projectRoots.SdkAdditionalData {
  public static PhpSdkAdditionalData load(org.jdom.Element element) {
    return new PhpSdkAdditionalData();
  }

  public void save(org.jdom.Element element) {
  }
  /** The reason the interpreter can't be used, or null. */
  public String validate(@org.jetbrains.annotations.Nullable com.intellij.openapi.project.Project project, @org.jetbrains.annotations.Nullable Object parent) {
    return null;
  }

  public String toPresentablePath() {
    return "";
  }
}
