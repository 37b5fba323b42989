// Stand-in for the host platform's ShowSettingsUtil: only the members this code base calls.
package com.intellij.openapi.options;

public class ShowSettingsUtil {
  private static final ShowSettingsUtil ourInstance = new ShowSettingsUtil();

  public static ShowSettingsUtil getInstance() {
    return ourInstance;
  }

  /** Opens a settings page: no dialog is shown in this stand-in. */
  public boolean editConfigurable(com.intellij.openapi.project.Project project, Configurable configurable) {
    return false;
  }
}
