// Stand-in for the PHP plug-in's PhpProjectConfigurationFacade: only the members this code base calls.
package com.jetbrains.php.config;

public class PhpProjectConfigurationFacade {

  public static final String PHP_EXECUTABLE = com.intellij.openapi.util.SystemInfo.isWindows ? "php.exe" : "php";

  private static final PhpProjectConfigurationFacade DEFAULT = new PhpProjectConfigurationFacade();

  /** The project's PHP settings; a project without its own gets the defaults. */
  public static PhpProjectConfigurationFacade getInstance(com.intellij.openapi.project.Project project) {
    PhpProjectConfigurationFacade facade = project != null ? project.getService(PhpProjectConfigurationFacade.class) : null;
    return facade != null ? facade : DEFAULT;
  }

  /** The project's interpreter: none is configured in this stand-in. */
  public com.jetbrains.php.config.interpreters.PhpInterpreter getInterpreter() {
    return null;
  }

  /** The project's servers: none in this stand-in. */
  public java.util.List<com.jetbrains.php.config.servers.PhpServer> getServers() {
    return new java.util.ArrayList<>();
  }

  /** The PHP version the project targets: the newest one known unless set otherwise. */
  public PhpLanguageLevel getLanguageLevel() {
    PhpLanguageLevel[] levels = PhpLanguageLevel.values();
    return levels[levels.length - 1];
  }
}
