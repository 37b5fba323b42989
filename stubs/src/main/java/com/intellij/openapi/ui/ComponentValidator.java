// Stand-in for the host platform's ComponentValidator: only the members this code base calls.
package com.intellij.openapi.ui;

public class ComponentValidator {
  public ComponentValidator(com.intellij.openapi.Disposable parentDisposable) {
  }

  public ComponentValidator withValidator(java.util.function.Supplier<? extends ValidationInfo> validator) {
    return this;
  }

  public ComponentValidator installOn(javax.swing.JComponent component) {
    return this;
  }

  public static java.util.Optional<ComponentValidator> getInstance(javax.swing.JComponent component) {
    return java.util.Optional.empty();
  }

  public void revalidate() {
  }
}
