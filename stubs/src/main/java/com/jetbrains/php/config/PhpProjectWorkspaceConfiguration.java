// Stand-in for the PHP plug-in's PhpProjectWorkspaceConfiguration: only the members this code base calls.
package com.jetbrains.php.config;

public class PhpProjectWorkspaceConfiguration {
  public static final com.intellij.util.messages.Topic<PhpProjectWorkspaceConfigurationListener> TOPIC =
    com.intellij.util.messages.Topic.create("PHP workspace configuration", PhpProjectWorkspaceConfigurationListener.class);
}
