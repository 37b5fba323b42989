// Stand-in for the JavaScript plug-in's JSCodeStyleUtil: only the members this code base calls.
package com.intellij.lang.javascript.formatter;

import com.intellij.application.options.CodeStyle;
import com.intellij.openapi.project.Project;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public class JSCodeStyleUtil {
  /** Hands the project's own code-style settings to the updater. */
  public static void updateProjectCodeStyle(@NotNull Project project, @NotNull Consumer<CodeStyleSettings> updater) {
    updater.accept(CodeStyle.getSettings(project));
  }
}
