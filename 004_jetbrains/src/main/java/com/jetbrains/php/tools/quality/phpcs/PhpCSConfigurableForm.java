/*
 * Settings form for one PHP Code Sniffer tool configuration, generic over the configuration type
 * so subclasses of PhpCSConfiguration can reuse it. Version checking lives in the static
 * doValidation, which validateMessage delegates to, so it can run without a form instance. Local
 * configurations get an extra custom-options panel, and a picked tool file is accepted by its file
 * name alone.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Version;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.tools.quality.QualityToolConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolCustomSettings;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSConfigurableForm<C extends PhpCSConfiguration> extends QualityToolConfigurableForm<C> {
  public PhpCSConfigurableForm(@NotNull Project project, @NotNull C configuration) {
    super(project, configuration, "PHP Code Sniffer", "phpcs");
  }

  @Nls
  @Override
  public String getDisplayName() {
    return PhpCSConfigurableList.DISPLAY_NAME;
  }

  @Override
  public String getHelpTopic() {
    return PhpCSConfigurableList.HELP_TOPIC;
  }

  @NotNull
  public String getId() {
    return PhpCSConfigurableForm.class.getName();
  }

  @NotNull
  @Override
  public Pair<Boolean, String> validateMessage(String message) {
    return doValidation(message);
  }

  @NotNull
  static Pair<Boolean, String> doValidation(String message) {
    if (!message.contains("PHP_CodeSniffer")) {
      return Pair.create(false, message);
    }
    else {
      // Pull the version number out of the tool's "--version" output
      final Version version =
        extractVersion(message.replaceFirst(".*version ([\\d.]*).*", "$1").trim());
      if (version == null) {
        return Pair.create(false, PhpBundle.message("quality.tool.can.not.determine.version", message));
      }
      else if (version.compareTo(1, 5, 0) < 0) {
        return Pair.create(false, PhpBundle.message("quality.tool.phpcs.required.phpcs.version",
                                                    version.toString()));
      }
      else {
        return Pair.create(true, "OK, " + message);
      }
    }
  }

  @Nullable
  @Override
  public QualityToolCustomSettings getCustomConfigurable(@NotNull Project project, @NotNull C configuration) {
    // Only local configurations get the custom options form; every other configuration gets null.
    return configuration.isLocal() ? new PhpCSCustomOptionsForm(project, configuration) : null;
  }

  @Override
  public boolean isValidToolFile(VirtualFile path) {
    // Matches on the name prefix only, so "phpcs", "phpcs.bat" and "phpcs.phar" all pass, while
    // "phpcbf" does not.
    return path.getName().startsWith("phpcs");
  }
}
