/*
 * Stores the PHP CS Fixer settings (coding standard, custom config path, risky-rule flag) as
 * public fields edited through PhpCSFixerOptionsPanel, and turns them into fixer arguments.
 * Annotation is handed to the shared PhpCSFixerAnnotatorProxy. The reformat action finds this
 * inspection in the profile by its short name and builds its own command line with
 * getCommandLineOptions.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.tools.quality.QualityToolAnnotator;
import com.jetbrains.php.tools.quality.QualityToolValidationInspection;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpCSFixerValidationInspection extends QualityToolValidationInspection implements CleanupLocalInspectionTool {

  @SuppressWarnings({"WeakerAccess", "SpellCheckingInspection"})
  public static final String DISPLAY_NAME = "PHP CS Fixer Validation";

  /**
   * Empty means no rule option is passed; the value "Custom" switches to CUSTOM_RULESET_PATH, and
   * any other value becomes --rules=@<value>.
   */
  public String CODING_STANDARD = "";
  public String CUSTOM_RULESET_PATH = "";
  public boolean ALLOW_RISKY_RULES = false;

  @NotNull
  @Override
  public String[] getGroupPath() {
    return PhpInspection.GROUP_PATH_GENERAL;
  }

  @NotNull
  @Override
  public String getShortName() {
    // The class's simple name is the key the reformat action uses to find this inspection in the
    // profile.
    return this.getClass().getSimpleName();
  }

  @Nls
  @NotNull
  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public JComponent createOptionsPanel() {
    PhpCSFixerOptionsPanel panel = new PhpCSFixerOptionsPanel(this);
    panel.init();
    return panel.getOptionsPanel();
  }

  @NotNull
  @Override
  protected QualityToolAnnotator getAnnotator() {
    return PhpCSFixerAnnotatorProxy.INSTANCE;
  }

  @Override
  public String getToolName() {
    return "PHP CS Fixer";
  }

  /**
   * The fix command and the file come first, then the standard, then fixed flags. For example,
   * Custom with /p/.php_cs on a dry run gives: fix a.php --config=/p/.php_cs --dry-run --diff
   * --diff-format=udiff --format=xml -vv --allow-risky=no.
   */
  public List<String> getCommandLineOptions(String fileToFix, boolean isDryRun) {
    final List<String> options = new ArrayList<>();
    options.add("fix");
    options.add(fileToFix);

    if ("Custom".equals(this.CODING_STANDARD)) {
      options.add("--config=" + this.CUSTOM_RULESET_PATH);
    }
    else if (!StringUtil.isEmpty(this.CODING_STANDARD)) {
      options.add("--rules=@" + this.CODING_STANDARD);
    }
    if (isDryRun) {
      options.add("--dry-run");
    }
    options.add("--diff");
    options.add("--diff-format=udiff");
    options.add("--format=xml");
    options.add("-vv");
    options.add("--allow-risky=" + (this.ALLOW_RISKY_RULES ? "yes" : "no"));

    return options;
  }
}
