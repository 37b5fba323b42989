// Stand-in for the PHP plug-in's ComposerExecutionForm: only the members this code base calls.
package com.jetbrains.php.composer;

public class ComposerExecutionForm {
  private final javax.swing.JPanel myPanel = new javax.swing.JPanel();
  private ComposerDataService.ExecutionData myExecutionData = new ComposerDataService.ExecutionData();

  public ComposerExecutionForm(com.intellij.openapi.project.Project project, Runnable validationListener, boolean allowDownload, boolean showExecutable) {
  }

  public javax.swing.JComponent $$$getRootComponent$$$() {
    return myPanel;
  }

  public void resetOrGuessDefaults(ComposerDataService dataService) {
    myExecutionData = dataService.getComposerExecutionData();
  }

  public ComposerDataService.ExecutionData getExecutionData() {
    return myExecutionData;
  }

  /**
   * Always false here; the plug-in's form reports the user's choice to download composer.phar.
   */
  public boolean isDownloadPhar() {
    return false;
  }

  public com.intellij.openapi.ui.ValidationInfo validate() {
    return null;
  }
}
