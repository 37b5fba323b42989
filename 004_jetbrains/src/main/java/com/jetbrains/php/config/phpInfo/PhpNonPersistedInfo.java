package com.jetbrains.php.config.phpInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What the phpinfo helper script reports and is read anew each time: the loaded extensions.
 */
public class PhpNonPersistedInfo {
  @NotNull private final List<String> myExtensions;

  public PhpNonPersistedInfo(@NotNull List<String> extensions) {
    myExtensions = extensions;
  }

  @NotNull
  public List<String> getExtensions() {
    return myExtensions;
  }
}
