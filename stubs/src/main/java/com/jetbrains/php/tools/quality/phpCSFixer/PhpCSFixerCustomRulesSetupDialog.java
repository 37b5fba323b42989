// Stand-in for the PHP plug-in's PhpCSFixerCustomRulesSetupDialog: only the members this code base calls.
package com.jetbrains.php.tools.quality.phpCSFixer;

public class PhpCSFixerCustomRulesSetupDialog {
  /** A fixer configuration is a PHP file, such as .php_cs or .php_cs.dist. */
  public static boolean isCodingStandardFile(String path) {
    return path.endsWith(".php_cs") || path.endsWith(".php_cs.dist") || path.endsWith(".php");
  }
}
