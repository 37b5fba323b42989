/*
 * Checks that, with default remote SDK data, the Docker coverage result manager maps
 * "/tmp/run/cov.xml" to a file of the same name under /opt/phpstorm-coverage.
 */
package com.jetbrains.php.remote.docker.phpunit.coverage;

import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PhpDockerCoverageResultManagerTest {
  @Test
  public void coverageFileIsReadFromTheContainersCoverageDirectory() {
    PhpDockerCoverageResultManager manager = new PhpDockerCoverageResultManager(new PhpRemoteSdkAdditionalData());
    assertEquals("/opt/phpstorm-coverage/cov.xml", manager.processCoverageFile("/tmp/run/cov.xml"));
  }
}
