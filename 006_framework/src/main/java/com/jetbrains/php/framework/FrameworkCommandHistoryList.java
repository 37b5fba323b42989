package com.jetbrains.php.framework;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.annotations.Attribute;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The project's history of command-line tool commands, each with the name of the tool that ran it.
 */
@State(name = "FrameworkCommandHistoryList", storages = @Storage("commandlinetools.xml"))
public class FrameworkCommandHistoryList implements PersistentStateComponent<FrameworkCommandHistoryList.HistoryState> {
  private HistoryState myState = new HistoryState();
  private int myIteratorPosition;

  public static FrameworkCommandHistoryList getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, FrameworkCommandHistoryList.class);
  }

  /** Names of the tools the history's commands ran with, in the order first used. */
  @NotNull
  public Set<String> getUsedFrameworkNames() {
    Set<String> names = new LinkedHashSet<>();
    for (Command command : myState.getCommands()) {
      names.add(command.frameworkName);
    }
    return names;
  }

  /** History browsing starts again after the newest command. */
  public void resetIterator() {
    myIteratorPosition = myState.getCommands().size();
  }

  @NotNull
  @Override
  public HistoryState getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull HistoryState state) {
    myState = state;
    resetIterator();
  }

  public static class HistoryState {
    public List<Command> commands = new ArrayList<>();

    @NotNull
    public List<Command> getCommands() {
      return commands;
    }
  }

  public static class Command {
    @Attribute("frameworkName")
    public String frameworkName;
  }
}
