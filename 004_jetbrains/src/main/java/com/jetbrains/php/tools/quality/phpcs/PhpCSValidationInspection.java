/*
 * Holds the persisted PHP Code Sniffer inspection settings and turns them into values other code
 * consumes: a highlight level for warnings, an options panel, the annotator, and a "--extensions="
 * command-line argument. The extension list is migrated lazily. While EXTENSIONS is null, the
 * first getExtensions call builds it from the four legacy CHECK_* flags, and later calls use the
 * stored string as is.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.text.CharFilter;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.profile.codeInspection.InspectionProfileManager;
import com.intellij.util.SmartList;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.tools.quality.QualityToolAnnotator;
import com.jetbrains.php.tools.quality.QualityToolValidationInspection;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Public fields are the inspection's serialized options, and the options panel edits them through
 * this instance.
 */
public class PhpCSValidationInspection extends QualityToolValidationInspection implements CleanupLocalInspectionTool {

  public static final String DISPLAY_NAME = "Php Code Sniffer Validation";
  public boolean IGNORE_WARNINGS = false;
  public String CODING_STANDARD = "";
  public String CUSTOM_RULESET_PATH = "";
  /**
   * Stores a severity name rather than an object, so getWarningLevel must resolve it through the
   * severity registrar each time.
   */
  public String WARNING_HIGHLIGHT_LEVEL_NAME = HighlightSeverity.WARNING.myName;
  public boolean SHOW_SNIFF_NAMES = false;
  public boolean USE_INSTALLED_PATHS = false;
  public String INSTALLED_PATHS = "";
  /**
   * Legacy setting, only read when migrating to EXTENSIONS
   */
  public boolean CHECK_PHP = true;
  /**
   * Legacy setting, only read when migrating to EXTENSIONS
   */
  public boolean CHECK_INC = true;
  /**
   * Legacy setting, only read when migrating to EXTENSIONS
   */
  public boolean CHECK_JS = true;
  /**
   * Legacy setting, only read when migrating to EXTENSIONS
   */
  public boolean CHECK_CSS = true;
  /**
   * Null means the legacy CHECK_* flags have not been migrated yet. An empty string is a real
   * value: no extensions argument is produced.
   */
  public String EXTENSIONS = null;

  @NotNull
  public String[] getGroupPath() {
    return PhpInspection.GROUP_PATH_GENERAL;
  }

  @NotNull
  public String getShortName() {
    return getClass().getSimpleName();
  }

  @Nls
  @NotNull
  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public JComponent createOptionsPanel() {
    final PhpCSOptionsPanel panel = new PhpCSOptionsPanel(this);
    panel.init();
    return panel.getOptionsPanel();
  }

  @NotNull
  @Override
  protected QualityToolAnnotator getAnnotator() {
    return PhpCSAnnotatorProxy.INSTANCE;
  }

  @Override
  public String getToolName() {
    return "PHP Code Sniffer";
  }

  HighlightDisplayLevel getWarningLevel() {
     // The stored name can fail to resolve, for example if that severity no longer exists in the
     // registrar. Both null checks then fall back to plain WARNING.
     final HighlightSeverity severity = InspectionProfileManager.getInstance().getSeverityRegistrar().getSeverity(WARNING_HIGHLIGHT_LEVEL_NAME);
     if (severity != null) {
       final HighlightDisplayLevel result = HighlightDisplayLevel.find(severity);
       if (result != null) {
         return result;
       }
     }
     return HighlightDisplayLevel.WARNING;
  }

  void setWarningLevel(HighlightDisplayLevel level) {
    WARNING_HIGHLIGHT_LEVEL_NAME = level.getSeverity().myName;
  }

  public String getExtensions() {
    if (EXTENSIONS == null) {
      transferOldSettings();
    }
    // The strip keeps only non-whitespace characters, so " php, js " yields "--extensions=php,js".
    return StringUtil.isEmpty(EXTENSIONS) ? "": ("--extensions=" + StringUtil.strip(EXTENSIONS, CharFilter.NOT_WHITESPACE_FILTER));
  }

  /**
   * Builds the list in the fixed order php, js, css, inc from whichever flags are set. With the
   * default all-true flags this gives "php,js,css,inc". With all flags false it stores "", so
   * migration does not run again.
   */
  void transferOldSettings() {
    final List<String> extensions = new SmartList<String>();
    if (CHECK_PHP) {
      extensions.add("php");
    }
    if (CHECK_JS) {
      extensions.add("js");
    }
    if (CHECK_CSS) {
      extensions.add("css");
    }
    if (CHECK_INC) {
      extensions.add("inc");
    }
    EXTENSIONS = StringUtil.join(extensions, ",");
  }
}
