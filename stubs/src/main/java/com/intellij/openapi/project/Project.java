// Stand-in for the host platform's Project: only the members this code base calls.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Project extends ComponentManager {
  @NotNull
  String getName();

  @Nullable
  String getBasePath();

  /** The project's folder, from its base path. */
  @Nullable
  default com.intellij.openapi.vfs.VirtualFile getBaseDir() {
    String path = getBasePath();
    return path == null ? null : com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(path);
  }

  /** The project's settings file, .idea/misc.xml under its folder, or null when there is none. */
  @Nullable
  default com.intellij.openapi.vfs.VirtualFile getProjectFile() {
    String path = getBasePath();
    return path == null ? null : com.intellij.openapi.vfs.VfsUtil.findFile(java.nio.file.Paths.get(path, ".idea", "misc.xml"), false);
  }

  default boolean isDefault() {
    return false;
  }

  /** Messages are not delivered in this stand-in. */
  @NotNull
  default com.intellij.util.messages.MessageBus getMessageBus() {
    return new com.intellij.util.messages.MessageBus();
  }

  default boolean isOpen() {
    return !isDisposed();
  }

  @NotNull
  default com.intellij.openapi.util.Condition<?> getDisposed() {
    return o -> isDisposed();
  }
}
