/*
 * Settings form for one PHP Mess Detector configuration. It passes the tool's display name and
 * executable name to the shared quality-tool form, checks the text it gets back from the tool, and
 * accepts only executables whose file names start with phpmd.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.tools.quality.QualityToolConfigurableForm;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MessDetectorConfigurableForm<C extends MessDetectorConfiguration> extends QualityToolConfigurableForm<C> {

  public MessDetectorConfigurableForm(@NotNull Project project, @NotNull C configuration) {
    super(project, configuration,
          "PHP Mess Detector",
          "phpmd"
    );
  }

  @Override
  public @Nls String getDisplayName() {
    return "Mess Detector";
  }

  @Override
  public @Nullable String getHelpTopic() {
    return "settings.mess.detector";
  }

  @NotNull
  public String getId() {
    return MessDetectorConfigurableForm.class.getName();
  }

  @NotNull
  @Override
  public Pair<Boolean, String> validateMessage(String help) {
    // Text that starts with PHPMD counts as a working tool; for example "PHPMD 1" becomes (true,
    // "OK, PHPMD 1"). Any other text is returned unchanged as a failure.
    return help.startsWith("PHPMD") ? Pair.create(true, "OK, " + help) : Pair.create(false, help);
  }

  @Override
  public boolean isValidToolFile(VirtualFile filename) {
    // The check looks only at the name prefix, so phpmd.bat or phpmd.phar pass, while a renamed
    // binary is rejected.
    return filename.getName().startsWith("phpmd");
  }
}
