// Stand-in for the JavaScript plug-in's NodeJsLocalInterpreter: only the members this code base calls.
package com.intellij.javascript.nodejs.interpreter.local;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NodeJsLocalInterpreter implements NodeJsInterpreter {
  @Nullable
  public static NodeJsLocalInterpreter tryCast(@Nullable NodeJsInterpreter interpreter) {
    return interpreter instanceof NodeJsLocalInterpreter ? (NodeJsLocalInterpreter)interpreter : null;
  }

  public boolean isValid() {
    return validate(null) == null;
  }

  @NotNull
  public abstract String getInterpreterSystemDependentPath();
}
