// Stand-in for the host platform's EntryPointsManager: only the members this code base calls.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

public abstract class EntryPointsManager implements Disposable {
  public abstract void resolveEntryPoints(@NotNull RefManager manager);

  public abstract void addEntryPoint(@NotNull RefElement newEntryPoint, boolean isPersistent);

  public abstract void removeEntryPoint(@NotNull RefElement anEntryPoint);

  @NotNull
  public abstract RefElement[] getEntryPoints(RefManager refManager);
}
