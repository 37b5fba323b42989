// Stand-in for the PHP plug-in's PhpSdkHelpersManager: only the members this code base calls.
package com.jetbrains.php.config.interpreters;

public class PhpSdkHelpersManager {
  public static PhpSdkHelpersManager getHelpersManager(PhpSdkAdditionalData data) {
    return new PhpSdkHelpersManager();
  }

  /**
   * The path of a helper script shipped under /scripts/ on the class path; this machine's interpreters read it
   * in place. Null when the script is missing or packed in a jar.
   */
  public String getHelperScript(com.intellij.openapi.project.Project project, String name, javax.swing.JComponent parent) {
    java.net.URL url = PhpSdkHelpersManager.class.getResource("/scripts/" + name);
    if (url == null || !"file".equals(url.getProtocol())) return null;
    try {
      return new java.io.File(url.toURI()).getPath();
    }
    catch (java.net.URISyntaxException e) {
      return null;
    }
  }

  public void update(com.intellij.openapi.project.Project project, Object parent) throws com.intellij.execution.ExecutionException {
  }
}
