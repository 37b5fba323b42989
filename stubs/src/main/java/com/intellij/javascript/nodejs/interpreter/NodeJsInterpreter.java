// Stand-in for the JavaScript plug-in's NodeJsInterpreter: only the members this code base calls.
package com.intellij.javascript.nodejs.interpreter;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

public interface NodeJsInterpreter {
  /** @return the problem with this interpreter, or null when it is usable */
  @Nullable
  String validate(@Nullable Project project);
}
