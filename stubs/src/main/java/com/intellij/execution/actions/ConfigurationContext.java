// Stand-in for the host platform's ConfigurationContext: only the members this code base calls.
package com.intellij.execution.actions;

import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.psi.PsiElement;

/** Where a run configuration is asked for: the element that the editor or the project view gives, if any. */
public class ConfigurationContext {
  private final Location<?> myLocation;

  public ConfigurationContext(PsiElement element) {
    myLocation = element == null ? null : new PsiLocation<>(element);
  }

  public Location<?> getLocation() {
    return myLocation;
  }
}
