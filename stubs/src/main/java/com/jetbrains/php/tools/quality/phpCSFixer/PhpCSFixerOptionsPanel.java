// Stand-in for the PHP plug-in's PhpCSFixerOptionsPanel: only the members this code base calls; it shows no options.
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.project.Project;

import javax.swing.JPanel;

public class PhpCSFixerOptionsPanel {
  private final JPanel myOptionsPanel = new JPanel();

  public PhpCSFixerOptionsPanel(PhpCSFixerValidationInspection inspection) {
  }

  public void init() {
  }

  public JPanel getOptionsPanel() {
    return myOptionsPanel;
  }

  /** The fixer's rule sets: none are listed in this stand-in. */
  public static String[] getInstalledStandards(Project project, PhpCSFixerConfiguration configuration) {
    return new String[0];
  }
}
