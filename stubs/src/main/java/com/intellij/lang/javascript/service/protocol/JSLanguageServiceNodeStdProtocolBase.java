// Stand-in for the JavaScript plug-in's JSLanguageServiceNodeStdProtocolBase: only the members this code base calls.
package com.intellij.lang.javascript.service.protocol;

import com.google.gson.Gson;
import com.intellij.lang.javascript.service.JSLanguageServiceQueue;

import org.jetbrains.annotations.NotNull;

public class JSLanguageServiceNodeStdProtocolBase {
  @NotNull
  public Gson getGson() {
    return JSLanguageServiceQueue.GSON;
  }
}
