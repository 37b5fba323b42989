// Stand-in for the host platform's LazyRunConfigurationProducer: only the members this code base calls.
package com.intellij.execution.actions;

import com.intellij.psi.PsiElement;
import com.intellij.openapi.util.Ref;
import com.intellij.execution.configurations.ConfigurationFactory;
public abstract class LazyRunConfigurationProducer<T extends com.intellij.execution.configurations.RunConfiguration> {
  public abstract ConfigurationFactory getConfigurationFactory();

  protected abstract boolean setupConfigurationFromContext(T configuration, ConfigurationContext context, Ref<PsiElement> sourceElement);

  public abstract boolean isConfigurationFromContext(T configuration, ConfigurationContext context);
}
