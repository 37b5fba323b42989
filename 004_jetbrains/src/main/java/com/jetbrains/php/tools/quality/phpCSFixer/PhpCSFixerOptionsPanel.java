package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.project.Project;

import javax.swing.JPanel;

/**
 * Options of the PHP CS Fixer inspection: the rule sets it can run with. The panel holds no controls in this
 * headless build.
 */
public class PhpCSFixerOptionsPanel {
  /** The fixer's own rule sets, named without the "@" that the command line puts before them. */
  private static final String[] RULE_SETS = {
    "DoctrineAnnotation", "PER-CS", "PER-CS:risky", "PSR1", "PSR2", "PSR12", "PSR12:risky", "PhpCsFixer", "PhpCsFixer:risky",
    "Symfony", "Symfony:risky"};
  private final JPanel myOptionsPanel = new JPanel();

  public PhpCSFixerOptionsPanel(PhpCSFixerValidationInspection inspection) {
  }

  public void init() {
  }

  public JPanel getOptionsPanel() {
    return myOptionsPanel;
  }

  /** The rule sets that any fixer offers, whatever the configuration. */
  public static String[] getInstalledStandards(Project project, PhpCSFixerConfiguration configuration) {
    return RULE_SETS.clone();
  }
}
