// Stand-in for the PHP plug-in's PhpImportPathMappingsForm: only the members this code base calls.
package com.jetbrains.php.config.servers;

public class PhpImportPathMappingsForm {
  public PhpImportPathMappingsForm(com.intellij.openapi.project.Project project) {
  }

  public javax.swing.JComponent createComponent() {
    return new javax.swing.JPanel();
  }

  public PhpServer getServer() {
    return null;
  }

  public void disposeUIResources() {
  }
}
