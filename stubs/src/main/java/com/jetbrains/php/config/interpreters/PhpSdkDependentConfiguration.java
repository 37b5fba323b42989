// Stand-in for the PHP plug-in's PhpSdkDependentConfiguration: only the members this code base calls.
package com.jetbrains.php.config.interpreters;

public interface PhpSdkDependentConfiguration {
  String getInterpreterId();

  void setInterpreterId(String interpreterId);
}
