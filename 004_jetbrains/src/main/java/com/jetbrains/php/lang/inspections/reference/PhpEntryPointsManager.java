package com.jetbrains.php.lang.inspections.reference;

import com.intellij.codeInspection.ex.EntryPointsManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The project's PHP entry points, kept by the project service registered for this class.
 */
public abstract class PhpEntryPointsManager extends EntryPointsManager {
  public static PhpEntryPointsManagerImpl getPhpInstance(@NotNull Project project) {
    return (PhpEntryPointsManagerImpl)project.getService(PhpEntryPointsManager.class);
  }
}
