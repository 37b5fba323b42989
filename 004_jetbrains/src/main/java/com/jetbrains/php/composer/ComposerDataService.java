/*
 * Project-level persistent Composer settings, stored as ComposerSettings in php.xml. The framework
 * exchanges the whole State object through getState and loadState, and the getters read its public
 * fields directly. getComposerExecutionData packs the four run-related fields into a new
 * ExecutionData on each call, so later changes to the state don't reach a snapshot taken earlier.
 */
package com.jetbrains.php.composer;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's Composer settings, saved to php.xml: the composer.json in use, whether its packages
 * make up a library and are synchronized, and how Composer is run.
 */
@com.intellij.openapi.components.State(name = "ComposerSettings", storages = @Storage("php.xml"))
public class ComposerDataService implements PersistentStateComponent<ComposerDataService.State> {
  private State myState = new State();

  public static ComposerDataService getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, ComposerDataService.class);
  }

  @NotNull
  @Override
  public State getState() {
    return myState;
  }

  /**
   * This replaces the state object as a whole, so a State obtained earlier through getState no
   * longer backs the getters.
   */
  @Override
  public void loadState(@NotNull State state) {
    myState = state;
  }

  @Nullable
  public String getConfigPath() {
    return myState.configPath;
  }

  public boolean isUpdateLibrary() {
    return myState.updateLibrary;
  }

  @NotNull
  public SynchronizationState getSynchronizationState() {
    return myState.synchronizationState;
  }

  @NotNull
  public ExecutionData getComposerExecutionData() {
    return new ExecutionData(myState.useExecutable, myState.executablePath, myState.pharPath, myState.interpreterId);
  }

  public enum SynchronizationState {SYNCHRONIZE, DONT_SYNCHRONIZE}

  public static class State {
    /**
     * Null until a composer.json is chosen; both the config manager and the Composer actions then
     * treat the project as having no config file.
     */
    public String configPath;
    public boolean updateLibrary = true;
    public SynchronizationState synchronizationState = SynchronizationState.SYNCHRONIZE;
    public boolean useExecutable;
    public String executablePath;
    public String pharPath;
    public String interpreterId;
  }

  /**
   * How Composer is run: an executable, or a composer.phar run by an interpreter (none: the
   * project's).
   */
  public static class ExecutionData {
    private final boolean myUseExecutable;
    public final String executablePath;
    public final String pharPath;
    public final String interpreterId;

    /**
     * The no-argument form means that no executable is used and that the executable path, phar
     * path and interpreter are all null.
     */
    public ExecutionData() {
      this(false, null, null, null);
    }

    public ExecutionData(boolean useExecutable, @Nullable String executablePath, @Nullable String pharPath, @Nullable String interpreterId) {
      myUseExecutable = useExecutable;
      this.executablePath = executablePath;
      this.pharPath = pharPath;
      this.interpreterId = interpreterId;
    }

    public boolean useExecutable() {
      return myUseExecutable;
    }
  }
}
