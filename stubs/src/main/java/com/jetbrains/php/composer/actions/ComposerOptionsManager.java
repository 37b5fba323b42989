// Stand-in for the PHP plug-in's ComposerOptionsManager: only the members this code base calls.
package com.jetbrains.php.composer.actions;

public class ComposerOptionsManager {
  public enum Command {
    CREATE_PROJECT;

    public String getDefaultValue() {
      return "";
    }
  }

  /** The options last used for the command: none were saved in this stand-in, so the command's defaults. */
  public static String getCommandLineOptions(com.intellij.openapi.project.Project project, Command command, String defaultValue) {
    return command.getDefaultValue();
  }
}
