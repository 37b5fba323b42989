// Stand-in for the JavaScript plug-in's LinterLanguageServiceClient: only the members this code base calls.
package com.intellij.lang.javascript.linter;

import org.jetbrains.annotations.Nullable;

public interface LinterLanguageServiceClient {
  @Nullable
  String getServiceCreationError();

  boolean isServiceCreated();
}
