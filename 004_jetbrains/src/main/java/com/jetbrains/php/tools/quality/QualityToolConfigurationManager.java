/*
 * Splits a tool's configurations between a project-level and an application-level store and joins
 * them again for callers. getAllSettings lists the project ones first, then the application ones,
 * and setSettings sorts a list back into the two stores by isProjectLevel. Lookups by interpreter
 * go through getAllSettings. Local settings come from the project store, or from the application
 * store when no project store is set.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.config.interpreters.PhpInterpreter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tool's configurations: the project keeps the local one and those of project interpreters, the application those
 * of the other interpreters.
 */
public abstract class QualityToolConfigurationManager<C extends QualityToolConfiguration> {
  protected QualityToolConfigurationBaseManager<C> myProjectManager;
  protected QualityToolConfigurationBaseManager<C> myApplicationManager;

  @NotNull
  protected abstract List<C> getDefaultProjectSettings();

  @NotNull
  public List<C> getAllSettings() {
    // Without a project store, getDefaultProjectSettings supplies the project part; the result is
    // a new list, so a caller can change it without touching either store.
    List<C> settings = new ArrayList<>(myProjectManager != null ? myProjectManager.initLocalAndGetSettings() : getDefaultProjectSettings());
    settings.addAll(myApplicationManager.getSettings());
    return settings;
  }

  public void setSettings(@NotNull List<C> settings) {
    List<C> projectSettings = new ArrayList<>();
    List<C> applicationSettings = new ArrayList<>();
    for (C configuration : settings) {
      (configuration.isProjectLevel() ? projectSettings : applicationSettings).add(configuration);
    }
    if (myProjectManager != null) {
      myProjectManager.setSettings(projectSettings);
    }
    myApplicationManager.setSettings(applicationSettings);
  }

  @NotNull
  public C getLocalSettings() {
    QualityToolConfigurationBaseManager<C> manager = myProjectManager != null ? myProjectManager : myApplicationManager;
    // The local configuration is searched among what initLocalAndGetSettings returns, and
    // initLocalSettings is used when none of them is local.
    C local = ContainerUtil.find(manager.initLocalAndGetSettings(), configuration -> configuration != null && configuration.isLocal());
    return local != null ? local : manager.initLocalSettings();
  }

  /**
   * No interpreter means the local configuration.
   */
  @Nullable
  public C getConfigurationByInterpreter(@Nullable PhpInterpreter interpreter) {
    if (interpreter == null) {
      return getLocalSettings();
    }
    // Matches on interpreter id and returns null when no configuration has that id.
    return ContainerUtil.find(getAllSettings(), configuration -> StringUtil.equals(configuration.getInterpreterId(), interpreter.getId()));
  }

  /**
   * Configurations of other interpreters are made by the tool's configuration provider; without one the local
   * configuration is used.
   */
  @NotNull
  public C getOrCreateConfigurationByInterpreter(@Nullable PhpInterpreter interpreter) {
    C configuration = getConfigurationByInterpreter(interpreter);
    return configuration != null ? configuration : getLocalSettings();
  }

  @NotNull
  public String getQualityToolName() {
    return myApplicationManager.getQualityToolName();
  }
}
