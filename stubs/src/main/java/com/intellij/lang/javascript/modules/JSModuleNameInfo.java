// Stand-in for the JavaScript plug-in's JSModuleNameInfo: only the members this code base calls.
package com.intellij.lang.javascript.modules;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSModuleNameInfo {
  @NotNull
  String getModuleName();

  @Nullable
  String getPath();

  @NotNull
  VirtualFile getModuleFileOrDirectory();
}
