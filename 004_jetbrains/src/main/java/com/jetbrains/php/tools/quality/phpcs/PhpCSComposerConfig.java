/*
 * Configures PHP_CodeSniffer for a project from its Composer setup by filling in the validation
 * inspection's coding standard, custom ruleset path and installed paths. A ruleset comes from a
 * phpcs.xml or phpcs.xml.dist file in the project root, from a --standard option found in Composer
 * scripts, or from a known non-PSR standard package in the Composer config. Every change goes
 * through modifyRulesetInspectionSetting using small setters. The field myDefaultStandard is set
 * while the Composer config is read, so applyRulesetExtended on the same instance only has a
 * standard to apply after applyRulesetFromComposer has run. It also points the beautifier path at
 * the phpcbf binary that sits beside phpcs.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.google.gson.JsonElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.composer.ComposerConfigUtils;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.composer.InstalledPackageData;
import com.jetbrains.php.composer.actions.log.ComposerLogMessageBuilder;
import com.jetbrains.php.tools.quality.QualityToolConfigurationManager;
import com.jetbrains.php.tools.quality.QualityToolsComposerConfig;

import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class for setup php code sniffer for current project if squizlabs/php_codesniffer was installed
 */
public class PhpCSComposerConfig extends QualityToolsComposerConfig<PhpCSConfiguration, PhpCSValidationInspection> {
  private static final String PACKAGE = "squizlabs/php_codesniffer";
  /**
   * Windows installs ship batch wrappers, so the relative path becomes bin/phpcs.bat there.
   */
  private static final String RELATIVE_PATH = "bin/phpcs" + (SystemInfo.isWindows ? ".bat" : "");
  private static final PhpCSValidationInspection PHP_CS_VALIDATION_INSPECTION = new PhpCSValidationInspection();

  private static final String PHPCS_XML = "phpcs.xml";
  /**
   * Stays null until a known standard package is found in the Composer config.
   */
  private String myDefaultStandard; // for non-psr standard

  public PhpCSComposerConfig() {
    super(PACKAGE, RELATIVE_PATH);
  }

  @NotNull
  @Override
  protected QualityToolConfigurationManager<PhpCSConfiguration> getConfigurationManager(@NotNull Project project) {
    return PhpCSConfigurationManager.getInstance(project);
  }

  @Override
  protected boolean applyRulesetFromRoot(@NotNull Project project) {
    // try to find custom ruleset file in root project dir
    VirtualFile customRuleSet = detectCustomRulesetFile(project.getBaseDir(), PHPCS_XML);
    // phpcs.xml takes precedence; the .dist file is used only when it is absent.
    if (customRuleSet == null) {
      customRuleSet = detectCustomRulesetFile(project.getBaseDir(), PHPCS_XML + ".dist");
    }
    if (customRuleSet != null) {
      String customRulesetPath = customRuleSet.getPath();
      // "Custom" is the marker that tells the inspection, and the phpcbf action, to use the
      // ruleset path instead of a standard name.
      return modifyRulesetInspectionSetting(project, tool -> applyRuleset(tool, "Custom", customRulesetPath));
    }
    return false;
  }

  @Override
  protected boolean applyRulesetFromComposer(@NotNull Project project, PhpCSConfiguration configuration) {
    final String configPath = ComposerDataService.getInstance(project).getConfigPath();
    final VirtualFile config = LocalFileSystem.getInstance().refreshAndFindFileByPath(configPath);
    if (config == null) {
      return false;
    }
    // Runs before the ruleset check, so installed paths and myDefaultStandard are recorded even
    // when no ruleset is found.
    String standardPaths = setupInstalledStandardPaths(config, project);
    String ruleset = getRuleset(config);
    if (ruleset == null) {
      return false;
    }
    // A ruleset naming a standard that is installed, counting the extra paths just found, is
    // applied by name with an empty custom path.
    if (ArrayUtil.contains(ruleset, PhpCSOptionsPanel.getInstalledStandards(project, configuration, null, standardPaths))) {
      return modifyRulesetInspectionSetting(project, tool -> applyRuleset(tool, ruleset, ""));
    }
    // try to find custom code standard ruleset into config parent dir
    final VirtualFile customRuleSet = detectCustomRulesetFile(config.getParent(), ruleset);
    if (customRuleSet != null) {
      return modifyRulesetInspectionSetting(project, tool -> applyRuleset(tool, "Custom", customRuleSet.getPath()));
    }
    return false;
  }

  @Override
  protected boolean applyRulesetExtended(@NotNull Project project, PhpCSConfiguration configuration) {
    if (!StringUtil.isEmpty(myDefaultStandard)) {
      return modifyRulesetInspectionSetting(project, tool -> applyRuleset(tool, myDefaultStandard, ""));
    }
    return false;
  }

  private static void applyRuleset(PhpCSValidationInspection tool, String codingStandard, String customRuleset) {
    // Setting both fields together clears a previous custom path whenever a named standard is
    // applied.
    tool.CUSTOM_RULESET_PATH = customRuleset;
    tool.CODING_STANDARD = codingStandard;
  }

  @Nullable
  private String setupInstalledStandardPaths(@NotNull VirtualFile configFile, @NotNull Project project) {
    // Only the first package that matches a known standard is used; the method returns inside the
    // loop, and null means no package matched.
    for (InstalledPackageData packageData : ComposerConfigUtils.getInstalledPackagesFromConfig(configFile)) {
      final NonPSRStandard codingStandard = NonPSRStandard.findById(packageData.getName());
      if (codingStandard == null) {
        continue;
      }
      myDefaultStandard = codingStandard.getDefaultStandard();
      // The vendor lookup uses the package id plus a subdirectory, for example
      // "doctrine/coding-standard/lib/Doctrine", or just "wp-coding-standards/wpcs" for WordPress,
      // which has no subdirectory.
      String paths = findFromComposerVendor(project, codingStandard.getId() + codingStandard.getRelativePath());
      modifyRulesetInspectionSetting(project, tool -> applyInstalledPaths(tool, paths));
      return paths;
    }
    return null;
  }

  private static void applyInstalledPaths(PhpCSValidationInspection tool, String paths) {
    tool.USE_INSTALLED_PATHS = true;
    tool.INSTALLED_PATHS = paths;
  }

  @Override
  protected void updateCustomSettings(PhpCSConfiguration config) {
    final String toolPath = config.getToolPath();
    // phpcbf is looked up as a sibling of the configured phpcs binary, for example
    // vendor/bin/phpcs gives vendor/bin/phpcbf. If either file is missing, the beautifier path
    // stays unchanged.
    final VirtualFile phpcs = VfsUtil.findFile(Paths.get(toolPath), true);
    if (phpcs != null) {
      final VirtualFile parent = phpcs.getParent();
      final VirtualFile beautifier = parent.findChild("phpcbf" + (SystemInfo.isWindows ? ".bat" : ""));
      if (beautifier != null) {
        config.setPhpCodeBeautifierPath(beautifier.getPath());
      }
    }
  }

  @Override
  protected boolean checkRulesetFile(VirtualFile file) {
    return PhpCSCustomRulesSetupDialog.isCodingStandardFile(file.getPath());
  }

  @Override
  protected ComposerLogMessageBuilder.Settings getQualityToolsSettings() {
    return ComposerLogMessageBuilder.Settings.CODE_SNIFFER;
  }

  @Override
  protected ComposerLogMessageBuilder.Settings getQualityToolsInspectionSettings() {
    return ComposerLogMessageBuilder.Settings.CODE_SNIFFER_INSPECTION;
  }

  @Override
  protected PhpCSValidationInspection getQualityInspection() {
    return PHP_CS_VALIDATION_INSPECTION;
  }

  @Override
  protected void checkComposerScriptsLeaves(JsonElement element, Ref<String> result) {
    String scriptCommand = element.getAsString();
    // check phpcs
    if (scriptCommand != null && scriptCommand.contains("phpcs")) {
      // The command is split on single spaces, and each --standard= token overwrites the result,
      // so the last one wins. For example "phpcs --standard=PSR2 src" yields "PSR2".
      for (String parameter : StringUtil.split(scriptCommand, " ")) {
        String code = "--standard=";
        if (StringUtil.startsWith(parameter, code)) {
          result.set(StringUtil.trimStart(parameter, code));
        }
      }
    }
  }

  /**
   * Maps a Composer package name to the standard name PHP_CodeSniffer knows and to the
   * subdirectory holding its sniffs. Two packages map to "PHPCompatibility".
   */
  private enum NonPSRStandard {
    DOCTRINE("doctrine/coding-standard", "Doctrine", "/lib/Doctrine"),
    DRUPAL("drupal/coder", "Drupal", "/coder_sniffer"),
    WP("wp-coding-standards/wpcs", "WordPress"),
    PHP_COMPATIBILITY("phpcompatibility/php-compatibility", "PHPCompatibility", "/PHPCompatibility"),
    JOOMLA("joomla/coding-standards", "Joomla"),
    SYMFONY("escapestudios/symfony2-coding-standard", "Symfony"),
    YII("yiisoft/yii2-coding-standards", "Yii2"),
    WIMG_COMPATIBILITY("wimg/php-compatibility", "PHPCompatibility"),
    MAGENTO("magento-ecg/coding-standard", "Ecg"),
    MEDIAWIKI("mediawiki/mediawiki-codesniffer", "MediaWiki"),
    CAKE_PHP("cakephp/cakephp-codesniffer", "CakePHP");

    @NotNull
    private final String myId;
    private final String myDefaultStandard;
    private final String myRelativePath;

    NonPSRStandard(@NotNull String id, @NotNull String standard, @NotNull String relativePath) {
      myId = id;
      myDefaultStandard = standard;
      myRelativePath = relativePath;
    }

    /**
     * Used for packages whose standard sits at the package root, so the relative path is empty.
     */
    NonPSRStandard(@NotNull String id, @NotNull String standard) {
      this(id, standard, "");
    }

    @NotNull
    private String getId() {
      return myId;
    }

    private String getDefaultStandard() {
      return myDefaultStandard;
    }

    private String getRelativePath() {
      return myRelativePath;
    }

    @Nullable
    private static NonPSRStandard findById(String id) {
      if (id == null) {
        return null;
      }
      // Matching on the package name is exact and case-sensitive; a null or unknown name gives
      // null.
      return ContainerUtil.find(NonPSRStandard.values(), standard -> standard.getId().equals(id));
    }
  }
}
