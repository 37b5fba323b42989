// Stand-in for the JavaScript plug-in's LocalFilePath: only the members this code base calls.
package com.intellij.lang.javascript.service.protocol;

import org.jetbrains.annotations.NotNull;

public class LocalFilePath {
  private final String myPath;

  private LocalFilePath(@NotNull String path) {
    myPath = path;
  }

  @NotNull
  public static LocalFilePath create(@NotNull String path) {
    return new LocalFilePath(path);
  }

  @NotNull
  public String getPath() {
    return myPath;
  }
}
