/*
 * Settings form for one PHP CS Fixer configuration, built on the shared quality-tool form and
 * given the tool's display name and executable name. validateMessage takes the message describing
 * the installed tool and pulls out its version. It accepts the tool only when the message names
 * PHP CS Fixer and the version is 2.8.0 or newer. isValidToolFile limits the executable chooser by
 * file name.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Version;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.tools.quality.QualityToolConfigurableForm;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpCSFixerConfigurableForm<C extends PhpCSFixerConfiguration> extends QualityToolConfigurableForm<C> {
  public PhpCSFixerConfigurableForm(@NotNull final Project project, @NotNull final C config) {
    super(project, config, "PHP CS Fixer", "php-cs-fixer");
  }

  @Nls
  @Override
  public String getDisplayName() {
    return "PHP CS Fixer";
  }

  @Override
  public String getHelpTopic() {
    return "reference.settings.php.phpcsfixer";
  }

  @NotNull
  public String getId() {
    return PhpCSFixerConfigurableForm.class.getName();
  }

  @NotNull
  @Override
  public Pair<Boolean, String> validateMessage(String installedMessage) {
    // Takes the version number that follows "PHP CS Fixer" in the tool's output
    Version foundVersion = extractVersion(installedMessage.replaceFirst(".*PHP CS Fixer ([\\d.]*).*", "$1").trim());
    // Both tests are needed: if the text lacks "PHP CS Fixer" the regex does not match and
    // replaceFirst returns the whole message unchanged, so the name test rejects output from
    // another program even when a version could be read from it.
    if (foundVersion == null || !installedMessage.contains("PHP CS Fixer")) {
      return Pair.create(false, PhpBundle.message("quality.tool.can.not.determine.version", installedMessage));
    }
    // Version gate: 2.7.9 compares lower and is refused with the required-version message, while
    // 2.8.0 or 3.0.0 reach the OK result, which echoes the raw message.
    if (foundVersion.compareTo(2, 8, 0) < 0) {
      return Pair.create(false, PhpBundle.message("quality.tool.php.cs.fixer.required.phpcs.version", foundVersion.toString()));
    }
    return Pair.create(true, "OK, " + installedMessage);
  }

  @Override
  public boolean isValidToolFile(VirtualFile selectedFile) {
    // The check is case-sensitive on the name prefix, so php-cs-fixer and php-cs-fixer.phar pass
    // but PHP-CS-Fixer does not.
    return selectedFile.getName().startsWith("php-cs-fixer");
  }
}
