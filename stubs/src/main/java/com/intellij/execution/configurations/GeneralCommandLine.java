// Stand-in for the host platform's GeneralCommandLine: only the members this code base calls.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GeneralCommandLine {
  private final List<String> myParameters = new ArrayList<>();

  public void addParameters(@NotNull String... parameters) {
    myParameters.addAll(Arrays.asList(parameters));
  }

  @Override
  public String toString() {
    return String.join(" ", myParameters);
  }
}
