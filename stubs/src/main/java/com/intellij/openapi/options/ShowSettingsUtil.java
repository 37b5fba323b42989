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

  /** Opens the settings on the page of that name: no dialog is shown in this stand-in. */
  public void showSettingsDialog(com.intellij.openapi.project.Project project, String nameToSelect) {
  }

  /**
   * Opens a settings page prepared by the caller once it is reset: in this headless host the page is made, reset,
   * prepared, and accepted as is (OK applies what changed).
   */
  public boolean editConfigurable(com.intellij.openapi.project.Project project, Configurable configurable,
                                  Runnable advancedInitialization) {
    configurable.createComponent();
    configurable.reset();
    advancedInitialization.run();
    try {
      if (configurable.isModified()) configurable.apply();
      return true;
    }
    catch (ConfigurationException e) {
      return false;
    }
    finally {
      configurable.disposeUIResources();
    }
  }
}
