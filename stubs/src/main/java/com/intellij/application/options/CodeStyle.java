// Stand-in for the host platform's CodeStyle: only the members this code base calls.
package com.intellij.application.options;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

public class CodeStyle {
  private static final CodeStyleSettings DEFAULT_SETTINGS = new CodeStyleSettings();

  /**
   * Ignores the project and returns one shared default, while the platform gives the project's own
   * settings.
   */
  public static CodeStyleSettings getSettings(Project project) {
    return DEFAULT_SETTINGS;
  }

  public static CodeStyleSettings getSettings(PsiFile file) {
    return DEFAULT_SETTINGS;
  }

  public static <T> T getCustomSettings(PsiFile file, Class<T> settingsClass) {
    return getSettings(file).getCustomSettings(settingsClass);
  }

  public static com.intellij.psi.codeStyle.CommonCodeStyleSettings getLanguageSettings(PsiFile file, com.intellij.lang.Language language) {
    return getSettings(file).getCommonSettings(language);
  }
}
