// Stand-in for the host platform's UnnamedConfigurable: only the members this code base calls.
package com.intellij.openapi.options;

public interface UnnamedConfigurable {
  @org.jetbrains.annotations.Nullable
  javax.swing.JComponent createComponent();

  boolean isModified();

  void apply() throws ConfigurationException;

  default void reset() {
  }

  default void disposeUIResources() {
  }
}
