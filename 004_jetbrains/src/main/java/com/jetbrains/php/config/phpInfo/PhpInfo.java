package com.jetbrains.php.config.phpInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the phpinfo helper script reports about an interpreter and is kept with it: its version.
 */
public class PhpInfo {
  @NotNull private final String myVersion;
  @Nullable private String myWarning;

  public PhpInfo(@NotNull String version) {
    myVersion = version;
  }

  @NotNull
  public String getVersion() {
    return myVersion;
  }

  public void setWarning(@Nullable String warning) {
    myWarning = warning;
  }
}
