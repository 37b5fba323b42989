// Stand-in for the host platform's project: project services come from the plug-in descriptors.
package com.intellij.openapi.project.impl;

import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProjectImpl extends UserDataHolderBase implements Project {
  private final String myName;
  private final String myBasePath;
  private final boolean myDefault;
  private boolean myDisposed;

  public ProjectImpl(@NotNull String name, @Nullable String basePath, boolean isDefault) {
    myName = name;
    myBasePath = basePath;
    myDefault = isDefault;
  }

  @Override
  public <T> T getService(@NotNull Class<T> serviceClass) {
    PluginRegistry.Registration registration = PluginRegistry.getInstance().findService("projectService", serviceClass);
    return registration == null ? null : serviceClass.cast(registration.getInstance(this));
  }

  @NotNull
  @Override
  public String getName() {
    return myName;
  }

  @Nullable
  @Override
  public String getBasePath() {
    return myBasePath;
  }

  @Override
  public boolean isDefault() {
    return myDefault;
  }

  @Override
  public boolean isDisposed() {
    return myDisposed;
  }

  @Override
  public void dispose() {
    // Disposing here only sets the flag, unlike the platform's project, which also disposes its
    // services and child disposables.
    myDisposed = true;
  }
}
