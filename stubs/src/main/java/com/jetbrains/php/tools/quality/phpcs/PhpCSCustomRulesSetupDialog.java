// Stand-in for the PHP plug-in's PhpCSCustomRulesSetupDialog: only the members this code base calls.
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.tools.quality.CustomRulesSetupDialog;

import javax.swing.JComponent;

public class PhpCSCustomRulesSetupDialog extends CustomRulesSetupDialog {
  public PhpCSCustomRulesSetupDialog(Project project, PhpInterpreter interpreter, JComponent parent, String customRulesPath) {
    super(project, interpreter, parent, customRulesPath);
  }

  /** A ruleset is an XML file, such as phpcs.xml or phpcs.xml.dist; any other path names a standard's folder. */
  public static boolean isCodingStandardFile(String path) {
    return path.endsWith(".xml") || path.endsWith(".xml.dist");
  }
}
