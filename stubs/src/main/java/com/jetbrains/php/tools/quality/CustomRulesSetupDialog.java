// Stand-in for the PHP plug-in's CustomRulesSetupDialog: only the members this code base calls.
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.interpreters.PhpInterpreter;

import javax.swing.JComponent;

/** The dialog that picks a custom ruleset file: no dialog is shown in this stand-in, it answers as cancelled. */
public abstract class CustomRulesSetupDialog {
  private final String myCustomRulesPath;

  protected CustomRulesSetupDialog(Project project, PhpInterpreter interpreter, JComponent parent, String customRulesPath) {
    myCustomRulesPath = customRulesPath;
  }

  public boolean showAndGet() {
    return false;
  }

  public String getCustomRulesPath() {
    return myCustomRulesPath;
  }
}
