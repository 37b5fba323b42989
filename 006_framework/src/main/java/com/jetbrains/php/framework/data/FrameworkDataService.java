/*
 * Application service that persists one flag in commandlinetools.xml. The static getter and setter
 * call getInstance each time and read or write the current state object directly. As a result, a
 * change becomes part of what getState returns next.
 */
package com.jetbrains.php.framework.data;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

import org.jetbrains.annotations.NotNull;

/**
 * Application-wide settings of the command-line tools: whether the console lives in the tool window or in a popup.
 */
@State(name = "FrameworkDataService", storages = @Storage("commandlinetools.xml"))
public class FrameworkDataService implements PersistentStateComponent<FrameworkDataService.DataState> {
  private DataState myState = new DataState();

  public static FrameworkDataService getInstance() {
    return ServiceManager.getService(FrameworkDataService.class);
  }

  public static boolean isConsoleInToolWindow() {
    // False until set or loaded, which is the Java default for the field.
    return getInstance().myState.consoleInToolWindow;
  }

  public static void setConsoleInToolWindow(boolean consoleInToolWindow) {
    getInstance().myState.consoleInToolWindow = consoleInToolWindow;
  }

  @NotNull
  @Override
  public DataState getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull DataState state) {
    // Swaps in the loaded object, so later static calls read and write its flag.
    myState = state;
  }

  public static class DataState {
    public boolean consoleInToolWindow;
  }
}
