// Stand-in for the JavaScript plug-in's JSLanguageServiceQueueImpl: only the members this code base calls.
package com.intellij.lang.javascript.service;

import org.jetbrains.annotations.Nullable;

public class JSLanguageServiceQueueImpl implements JSLanguageServiceQueue {
  @Nullable
  public Object getProtocol() {
    return null;
  }
}
