// Stand-in for the JavaScript plug-in's NodeInterpreterUtil: only the members this code base calls.
package com.intellij.javascript.nodejs.interpreter;

import org.jetbrains.annotations.Nullable;

public class NodeInterpreterUtil {
  /** A local interpreter sees local paths as they are. */
  public static String convertLocalPathToRemote(String path, @Nullable NodeJsInterpreter interpreter) {
    return path;
  }

  public static String convertRemotePathToLocal(String path, @Nullable NodeJsInterpreter interpreter) {
    return path;
  }
}
