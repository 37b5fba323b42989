// Stand-in for the PHP plug-in's PhpCommandSettingsBuilder: only the members this code base calls.
package com.jetbrains.php.config.commandLine;

import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCommandSettingsBuilder {
  /** The PHP binary of an interpreter home: the file itself, or the php executable in it; none is an error. */
  public static com.intellij.openapi.vfs.VirtualFile findPhpBinary(@Nullable String phpHome) throws com.intellij.execution.ExecutionException {
    com.intellij.openapi.vfs.VirtualFile home = phpHome == null ? null : com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(phpHome);
    com.intellij.openapi.vfs.VirtualFile binary = home != null && home.isDirectory() ? home.findChild(com.jetbrains.php.config.PhpProjectConfigurationFacade.PHP_EXECUTABLE) : home;
    if (binary == null) throw new com.intellij.execution.ExecutionException("No PHP binary in " + phpHome);
    return binary;
  }

  /** A command running the executable; no interpreter data means it runs on this machine. */
  @NotNull
  public static PhpCommandSettings create(@NotNull String executable, @NotNull PhpCommandLinePathProcessor pathProcessor,
                                          @Nullable PhpSdkAdditionalData data) {
    return new PhpCommandSettings(pathProcessor.process(executable));
  }
}
