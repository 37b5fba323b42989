// Stand-in for the PHP plug-in's PhpProjectWorkspaceConfigurationListener: only the members this code base calls.
package com.jetbrains.php.config;

public interface PhpProjectWorkspaceConfigurationListener {
  void stateChanged();
}
