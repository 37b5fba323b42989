package com.jetbrains.php.config;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.XCollection;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;
import com.jetbrains.php.config.servers.PhpServer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The project's PHP settings, saved to php.xml: the PHP version it targets, the interpreter it names and its servers.
 */
@com.intellij.openapi.components.State(name = "PhpProjectConfiguration", storages = @Storage("php.xml"))
public class PhpProjectConfigurationFacade implements PersistentStateComponent<PhpProjectConfigurationFacade.State> {

  public static final String PHP_EXECUTABLE = SystemInfo.isWindows ? "php.exe" : "php";

  private static final PhpProjectConfigurationFacade DEFAULT = new PhpProjectConfigurationFacade();

  private State myState = new State();

  /** The project's PHP settings; a project without its own gets the defaults. */
  public static PhpProjectConfigurationFacade getInstance(Project project) {
    PhpProjectConfigurationFacade facade = project != null ? project.getService(PhpProjectConfigurationFacade.class) : null;
    return facade != null ? facade : DEFAULT;
  }

  @NotNull
  @Override
  public State getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull State state) {
    myState = state;
  }

  /** The interpreter of the IDE's that the settings name, or null. */
  public PhpInterpreter getInterpreter() {
    return PhpInterpretersManagerImpl.getInstance(null).findInterpreter(myState.interpreterName);
  }

  public List<PhpServer> getServers() {
    return myState.servers;
  }

  /** The PHP version the settings name (as "7.1"); the newest one known unless set otherwise. */
  public PhpLanguageLevel getLanguageLevel() {
    PhpLanguageLevel[] levels = PhpLanguageLevel.values();
    for (PhpLanguageLevel level : levels) {
      if (level.getPresentableName().equals(myState.languageLevel)) return level;
    }
    return levels[levels.length - 1];
  }

  public static class State {
    @Attribute("language_level")
    public String languageLevel;
    @Attribute("interpreter_name")
    public String interpreterName;
    @XCollection(propertyElementName = "servers")
    public List<PhpServer> servers = new ArrayList<>();
  }
}
