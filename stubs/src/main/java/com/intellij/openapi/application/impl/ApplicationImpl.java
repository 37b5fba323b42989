// Stand-in for the host platform's application: application services come from the plug-in descriptors.
package com.intellij.openapi.application.impl;

import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;

public class ApplicationImpl extends UserDataHolderBase implements Application {
  @Override
  public <T> T getService(@NotNull Class<T> serviceClass) {
    PluginRegistry.Registration registration = PluginRegistry.getInstance().findService("applicationService", serviceClass);
    return registration == null ? null : serviceClass.cast(registration.getInstance(null));
  }

  @Override
  public boolean isDisposed() {
    return false;
  }

  @Override
  public void dispose() {
  }
}
