// Stand-in for the host platform's application: application services come from the plug-in descriptors.
package com.intellij.openapi.application.impl;

import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApplicationImpl extends UserDataHolderBase implements Application {
  private final Map<Class<?>, Object> myHostServices = new ConcurrentHashMap<>();

  /** A service of the descriptors, else one of the host's own (such as MemberOrderService), made once. */
  @Override
  public <T> T getService(@NotNull Class<T> serviceClass) {
    PluginRegistry.Registration registration = PluginRegistry.getInstance().findService("applicationService", serviceClass);
    if (registration != null) return serviceClass.cast(registration.getInstance(null));
    if (!serviceClass.getName().startsWith("com.intellij.")) return null;
    return serviceClass.cast(myHostServices.computeIfAbsent(serviceClass, aClass -> {
      try {
        return PluginRegistry.newInstance(aClass, null);
      }
      catch (ReflectiveOperationException e) {
        return null;
      }
    }));
  }

  @Override
  public boolean isDisposed() {
    return false;
  }

  @Override
  public void dispose() {
  }
}
