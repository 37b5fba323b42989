/*
 * Configures PHP CS Fixer from a project's Composer setup: the friendsofphp/php-cs-fixer package
 * with its bin script, plus a ruleset found either as a config file in the project root or as an
 * option read from the Composer config file. Each detected ruleset is written into the validation
 * inspection through modifyRulesetInspectionSetting. checkComposerScriptsLeaves keeps the last
 * --config or --rules argument in a string mentioning php-cs-fixer.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.google.gson.JsonElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.composer.actions.log.ComposerLogMessageBuilder;
import com.jetbrains.php.tools.quality.QualityToolConfigurationManager;
import com.jetbrains.php.tools.quality.QualityToolsComposerConfig;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PhpCSFixerComposerConfig
  extends QualityToolsComposerConfig<PhpCSFixerConfiguration, PhpCSFixerValidationInspection> {

  private static final String PACKAGE = "friendsofphp/php-cs-fixer";
  /**
   * On Windows the bin entry is the .bat wrapper, giving bin/php-cs-fixer.bat.
   */
  private static final String RELATIVE_PATH = "bin/php-cs-fixer" + (SystemInfo.isWindows ? ".bat" : "");
  /**
   * Single shared inspection instance returned by getQualityInspection.
   */
  private static final PhpCSFixerValidationInspection PHP_CS_FIXER_VALIDATION_INSPECTION =
    new PhpCSFixerValidationInspection();

  private static final String SEPARATOR = "=";
  private static final String RULES = "--rules";
  private static final String CONFIG = "--config";

  public PhpCSFixerComposerConfig() {
    super(PACKAGE, RELATIVE_PATH);
  }

  @NotNull
  @Override
  protected QualityToolConfigurationManager<PhpCSFixerConfiguration> getConfigurationManager(@NotNull Project project) {
    return PhpCSFixerConfigurationManager.getInstance(project);
  }

  @Override
  protected ComposerLogMessageBuilder.Settings getQualityToolsInspectionSettings() {
    return ComposerLogMessageBuilder.Settings.CS_FIXER_INSPECTION;
  }

  @Override
  protected boolean applyRulesetFromRoot(@NotNull Project project) {
    // .php_cs takes precedence; .php_cs.dist is looked up only when .php_cs is not found in the
    // base directory.
    VirtualFile customRulesetFile = detectCustomRulesetFile(project.getBaseDir(), ".php_cs");
    if (customRulesetFile == null) {
      customRulesetFile = detectCustomRulesetFile(project.getBaseDir(), ".php_cs.dist");
    }
    if (customRulesetFile != null) {
      String path = customRulesetFile.getPath();

      // A found file switches the inspection to the Custom standard with the file's full path.
      return modifyRulesetInspectionSetting(project, inspection -> applyRuleset(inspection, "Custom", path));
    }
    return false;
  }

  @Override
  protected boolean applyRulesetFromComposer(@NotNull Project project, PhpCSFixerConfiguration configuration) {
    String configPath = ComposerDataService.getInstance(project).getConfigPath();
    VirtualFile config = LocalFileSystem.getInstance().refreshAndFindFileByPath(configPath);
    if (config == null) {
      return false;
    }
    String ruleset = getRuleset(config);
    if (ruleset == null) {
      return false;
    }
    // Expects exactly one '=' between option and value, e.g. "--rules=@PSR2" gives ["--rules",
    // "@PSR2"]; "a=b=c" gives three parts and is rejected.
    List<String> rulesetParts = StringUtil.split(ruleset, SEPARATOR);
    if (rulesetParts.size() != 2) {
      return false;
    }

    String type = rulesetParts.get(0);
    // Leading '@' is stripped, so "@PSR2" is compared with the installed standards as "PSR2".
    String rules = StringUtil.trimLeading(rulesetParts.get(1), '@');

    // A --rules value is applied only when it names an installed standard, and the custom ruleset
    // path is cleared to "".
    if (StringUtil.equals(RULES, type) &&
        ArrayUtil.contains(rules, PhpCSFixerOptionsPanel.getInstalledStandards(project, configuration))) {
      return modifyRulesetInspectionSetting(project, inspection -> applyRuleset(inspection, rules, ""));
    }

    if (StringUtil.equals(CONFIG, type)) {
      // A --config value is looked up in the directory holding the Composer config file.
      VirtualFile customRulesetFile = detectCustomRulesetFile(config.getParent(), rules);
      if (customRulesetFile != null) {
        return modifyRulesetInspectionSetting(project,
                                              inspection -> applyRuleset(inspection, "Custom",
                                                                         customRulesetFile.getPath()));
      }
    }

    return false;
  }


  /**
   * Callers pass "" as the path for a named standard and a file path together with Custom.
   */
  private static void applyRuleset(PhpCSFixerValidationInspection tool, String codingStandard, String customRuleset) {
    tool.CUSTOM_RULESET_PATH = customRuleset;
    tool.CODING_STANDARD = codingStandard;
  }

  @Override
  protected void checkComposerScriptsLeaves(JsonElement element, Ref<String> result) {
    // Each space-separated argument starting with --config or --rules overwrites the result, so
    // the last wins: "php-cs-fixer fix --rules=@PSR2" yields "--rules=@PSR2".
    String string = element.getAsString();
    if (string != null && string.contains("php-cs-fixer")) {
      for (String arg : StringUtil.split(string, " ")) {
        if (StringUtil.startsWith(arg, CONFIG) || StringUtil.startsWith(arg, RULES)) {
          result.set(arg);
        }
      }
    }
  }

  @Override
  protected boolean checkRulesetFile(VirtualFile file) {
    return PhpCSFixerCustomRulesSetupDialog.isCodingStandardFile(file.getPath());
  }

  @Override
  protected PhpCSFixerValidationInspection getQualityInspection() {
    return PHP_CS_FIXER_VALIDATION_INSPECTION;
  }

  @Override
  protected ComposerLogMessageBuilder.Settings getQualityToolsSettings() {
    return ComposerLogMessageBuilder.Settings.CS_FIXER;
  }
}
