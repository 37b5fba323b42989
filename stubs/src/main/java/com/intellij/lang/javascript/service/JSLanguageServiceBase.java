// Stand-in for the JavaScript plug-in's JSLanguageServiceBase: only the members this code base calls.
package com.intellij.lang.javascript.service;

import org.jetbrains.annotations.Nullable;

public class JSLanguageServiceBase {
  @Nullable
  public JSLanguageServiceQueue getProcess() {
    return null;
  }
}
