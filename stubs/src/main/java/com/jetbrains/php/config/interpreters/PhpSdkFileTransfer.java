// Stand-in for the PHP plug-in's PhpSdkFileTransfer: only the members this code base calls.
package com.jetbrains.php.config.interpreters;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.commandLine.PhpCommandSettings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Puts a copy of a file where the interpreter's tools can read it. Only this machine's file system is served: the
 * copy goes to a new folder of the system's temporary directory, under its path relative to the project.
 */
public class PhpSdkFileTransfer {
  private Path myFolder;
  private Path myFile;

  @NotNull
  public static PhpSdkFileTransfer getSdkFileTransfer(@Nullable PhpSdkAdditionalData data) {
    return new PhpSdkFileTransfer();
  }

  /** Writes the content and returns the copy's path. */
  @NotNull
  public String createFile(@NotNull Project project, @NotNull String relativePath, @NotNull String content,
                           @NotNull String folderName, int timeout) throws IOException, ExecutionException {
    myFolder = Files.createTempDirectory(folderName);
    myFile = myFolder.resolve(relativePath);
    Files.createDirectories(myFile.getParent());
    Files.write(myFile, content.getBytes(StandardCharsets.UTF_8));
    return myFile.toString().replace('\\', '/');
  }

  /** Deletes the copy, and with deleteTempDir its folder too. */
  public void delete(@NotNull Project project, int timeout, boolean deleteTempDir) throws ExecutionException {
    if (myFile == null) return;
    try (Stream<Path> paths = Files.walk(deleteTempDir ? myFolder : myFile)) {
      for (Path path : (Iterable<Path>)paths.sorted(Comparator.reverseOrder())::iterator) {
        Files.deleteIfExists(path);
      }
    }
    catch (IOException e) {
      throw new ExecutionException(e.getMessage());
    }
  }

  /** A local command needs no change. */
  public void updateCommand(@NotNull PhpCommandSettings command) {
  }
}
