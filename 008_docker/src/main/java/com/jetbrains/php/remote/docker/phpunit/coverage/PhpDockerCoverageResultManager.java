/*
 * Resolves PHPUnit coverage files for a Docker interpreter to a fixed directory and skips the base
 * class's copy step.
 */
package com.jetbrains.php.remote.docker.phpunit.coverage;

import com.intellij.openapi.project.Project;
import com.intellij.util.PathUtil;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.php.remote.phpunit.coverage.PhpRemoteCoverageResultManager;

import org.jetbrains.annotations.NotNull;

public class PhpDockerCoverageResultManager extends PhpRemoteCoverageResultManager {
  /**
   * Ends with a slash, so a file name can be appended directly.
   */
  private static final String COVERAGE_DIR = "/opt/phpstorm-coverage/";

  public PhpDockerCoverageResultManager(@NotNull PhpRemoteSdkAdditionalData sdkData) {
    super(sdkData);
  }

  @NotNull
  public String processCoverageFile(@NotNull String remoteCoveragePath) {
    // Only the file name is kept: "/tmp/run/coverage.xml" becomes
    // "/opt/phpstorm-coverage/coverage.xml".
    return COVERAGE_DIR + PathUtil.getFileName(remoteCoveragePath);
  }

  // Intentionally does nothing
  protected void copyFromRemote(@NotNull Project project) {
  }
}
