// Stand-in for the PHP plug-in's PhpRemoteCoverageResultManager: only the members this code base calls.
package com.jetbrains.php.remote.phpunit.coverage;

import org.jetbrains.annotations.NotNull;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
public class PhpRemoteCoverageResultManager {
  protected PhpRemoteCoverageResultManager(@NotNull PhpRemoteSdkAdditionalData sdkData) {
  }
}
