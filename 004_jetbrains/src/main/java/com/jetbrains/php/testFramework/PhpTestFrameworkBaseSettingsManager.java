/*
 * Stores a project's PHP test framework settings as a persistent state component, mapping each
 * tool name to a PhpTestFrameworkSettings entry that holds a list of configurations. Subclasses
 * decide how configurations are read and written per framework type, while this base class
 * provides lookup by id, framework listing and listener notification. A manager built with a
 * project also subscribes to interpreter conflict resolution messages and rewrites interpreter ids
 * inside the stored configurations. loadState swaps in a new State and then notifies every
 * registered listener.
 */
package com.jetbrains.php.testFramework;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.annotations.MapAnnotation;
import com.intellij.util.xmlb.annotations.Tag;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;
import com.jetbrains.php.config.interpreters.PhpSdkDependentConfiguration;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpTestFrameworkBaseSettingsManager implements PersistentStateComponent<PhpTestFrameworkBaseSettingsManager.State> {
  private static final Logger LOG = Logger.getInstance(PhpTestFrameworkBaseSettingsManager.class);
  protected final Project myProject;
  /**
   * loadState replaces this reference as a whole, so code that reads myState always sees the most
   * recently loaded instance.
   */
  protected State myState = new State();
  /**
   * The copy-on-write list lets onSettingsUpdate iterate over a snapshot while listeners are added
   * or removed on other threads.
   */
  private final List<PhpTestFrameworkStateListener> myStateListeners = ContainerUtil.createLockFreeCopyOnWriteList();


  /**
   * With no project, myProject stays null and no interpreter conflict subscription is made.
   */
  public PhpTestFrameworkBaseSettingsManager() {
    this(null);
  }

  public PhpTestFrameworkBaseSettingsManager(@Nullable Project project) {
    myProject = project;
    if (myProject != null) {
      // The connection uses the project as its disposable, so the subscription ends when the
      // project is disposed.
      myProject.getMessageBus().connect(myProject).subscribe(
        PhpInterpretersManagerImpl.PhpInterpreterConflictResolveListener.TOPIC, new PhpInterpretersManagerImpl.PhpInterpreterConflictResolveListener() {
        @Override
        public void resolveInterpreterConflict(@NotNull Map<String, String> oldInterpreterIdToNew) {
          // myState is read when the message arrives, so the rewrite applies to whatever state was
          // loaded after construction.
          for (final PhpTestFrameworkSettings settings : myState.getSettings().values()) {
            for (PhpTestFrameworkConfiguration configuration : settings.getConfigurations()) {
              if (configuration instanceof PhpSdkDependentConfiguration) {
                String oldInterpreterId = ((PhpSdkDependentConfiguration)configuration).getInterpreterId();
                // For example, a map of {"a" -> "b"} moves each configuration with interpreter id
                // "a" to "b". Ids missing from the map stay as they are, and configurations that
                // are not SDK-dependent are skipped.
                if (oldInterpreterIdToNew.containsKey(oldInterpreterId)) {
                  ((PhpSdkDependentConfiguration)configuration).setInterpreterId(oldInterpreterIdToNew.get(oldInterpreterId));
                }
              }
            }
          }
        }
      });
    }
  }

  @NotNull
  public Set<PhpTestFrameworkType> getFrameworks() {
    final Set<String> tools = myState.getSettings().keySet();
    // An empty map returns the immutable shared empty set, so callers must not modify the result.
    if (tools.isEmpty()) {
      return Collections.emptySet();
    }
    final Set<PhpTestFrameworkType> frameworkTypes = new HashSet<PhpTestFrameworkType>(tools.size());
    for (String tool : tools) {
      // A key that getTestFrameworkType rejects with a runtime exception is logged and dropped, so
      // the result can have fewer entries than there are keys.
      try {
        frameworkTypes.add(PhpTestFrameworkType.getTestFrameworkType(tool));
      } catch (RuntimeException e) {
        // skip wrong tool name
        LOG.warn(e);
      }
    }
    return frameworkTypes;
  }

  @NotNull
  public abstract List<PhpTestFrameworkConfiguration> getConfigurations(@NotNull PhpTestFrameworkType frameworkType);

  public abstract void setConfigurations(@NotNull PhpTestFrameworkType frameworkType,
                                         @NotNull List<PhpTestFrameworkConfiguration> configurations);

  /**
   * Does a linear search of the subclass's list and returns the first match. StringUtil.equals
   * treats two null ids as equal. Returns null when nothing matches.
   */
  protected @Nullable PhpTestFrameworkConfiguration getConfigById(@NotNull PhpTestFrameworkType frameworkType, @NotNull String id) {
    for (PhpTestFrameworkConfiguration configuration : getConfigurations(frameworkType)) {
      if (StringUtil.equals(configuration.getId(), id)) {
        return configuration;
      }
    }
    return null;
  }

  protected void onSettingsUpdate() {
    for (PhpTestFrameworkStateListener listener : myStateListeners) {
      listener.onSettingsUpdate();
    }
  }

  /**
   * The project serves as the disposable, so the listener is removed when that project is
   * disposed.
   */
  public void addListener(@NotNull Project project, @NotNull PhpTestFrameworkStateListener listener) {
    ContainerUtil.add(listener, myStateListeners, project);
  }

  @Override
  public @Nullable State getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull State state) {
    // The new state is adopted as given, not merged into the old one, and listeners are then told
    // about the change.
    myState = state;
    onSettingsUpdate();
  }

  public static class State {
    private Map<String, PhpTestFrameworkSettings> mySettings = new HashMap<String, PhpTestFrameworkSettings>();


    /**
     * Serialized as a test_tools tag in which each map entry is a tool element, with the key in
     * its tool_name attribute and the settings inlined.
     */
    @Tag("test_tools")
    @MapAnnotation(surroundWithTag = false, keyAttributeName="tool_name", entryTagName="tool", surroundKeyWithTag=false, surroundValueWithTag = false)
    public Map<String, PhpTestFrameworkSettings> getSettings() {
      return mySettings;
    }

    public void setSettings(Map<String, PhpTestFrameworkSettings> settings) {
      // Each key that resolves to a framework type stamps that type onto all of its
      // configurations. A key that fails with PhpInvalidTestFrameworkException is logged but still
      // kept. The given map itself becomes the backing map.
      for (Map.Entry<String, PhpTestFrameworkSettings> entry : settings.entrySet()) {
        try {
          PhpTestFrameworkType frameworkType = PhpTestFrameworkType.getTestFrameworkType(entry.getKey());
          for (PhpTestFrameworkConfiguration config : entry.getValue().getConfigurations()) {
            config.setFrameworkType(frameworkType);
          }
        } catch (PhpInvalidTestFrameworkException e) {
          LOG.warn(e);
        }
      }
      this.mySettings = settings;
    }

    @NotNull
    public List<PhpTestFrameworkConfiguration> getConfigurationsByKey(@NotNull String key) {
      List<PhpTestFrameworkConfiguration>
        list = mySettings.containsKey(key) ? mySettings.get(key).getConfigurations() : Collections.<PhpTestFrameworkConfiguration>emptyList();
      return list;
    }

    public void setConfigurationsByKey(@NotNull String key, @NotNull List<PhpTestFrameworkConfiguration> configurations) {
      // The first write for a key creates its settings entry.
      if (!mySettings.containsKey(key)) {
        mySettings.put(key, new PhpTestFrameworkSettings());
      }
      mySettings.get(key).setConfigurations(configurations);
    }

    public void removeConfigurations(@NotNull String key) {
      // Removes the whole entry for the tool, including all of its configurations.
      mySettings.remove(key);
    }
  }
}
