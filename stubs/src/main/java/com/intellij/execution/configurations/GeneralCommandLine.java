// Stand-in for the host platform's GeneralCommandLine: only the members this code base calls.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GeneralCommandLine {
  private final List<String> myParameters = new ArrayList<>();
  private String myExePath;
  private String myWorkDirectory;

  public String getExePath() {
    return myExePath;
  }

  public void setExePath(@NotNull String exePath) {
    myExePath = exePath;
  }

  public void setWorkDirectory(@org.jetbrains.annotations.Nullable String path) {
    myWorkDirectory = path;
  }

  public void addParameters(@NotNull List<String> parameters) {
    myParameters.addAll(parameters);
  }

  /** Starts the program with its parameters in the work directory, by java.lang.ProcessBuilder. */
  @NotNull
  public Process createProcess() throws com.intellij.execution.ExecutionException {
    List<String> command = new ArrayList<>();
    command.add(myExePath);
    command.addAll(myParameters);
    ProcessBuilder builder = new ProcessBuilder(command);
    if (myWorkDirectory != null) builder.directory(new java.io.File(myWorkDirectory));
    try {
      return builder.start();
    }
    catch (java.io.IOException e) {
      // The IOException is dropped here, so only its message survives; the platform keeps it as
      // the cause of the exception it throws.
      throw new com.intellij.execution.ExecutionException(e.getMessage());
    }
  }

  public void addParameters(@NotNull String... parameters) {
    myParameters.addAll(Arrays.asList(parameters));
  }

  @Override
  public String toString() {
    return (myExePath == null ? "" : myExePath + " ") + String.join(" ", myParameters);
  }
}
