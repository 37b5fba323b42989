/*
 * Registered as a persistent state component that is its own state: getState hands the platform
 * this object to save, and loadState copies the saved values back into the fields. getInstance
 * looks the single object up as a service.
 */
package com.jetbrains.php.refactoring;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.jetbrains.php.lang.psi.elements.PhpModifier;

import org.jetbrains.annotations.NotNull;

/**
 * The visibilities last chosen in the PHP refactorings, kept across sessions.
 */
@State(name = "PhpRefactoringSettings")
public class PhpRefactoringSettings implements PersistentStateComponent<PhpRefactoringSettings> {
  /**
   * Public mutable fields, so that the state serializer can read and write them; each starts as
   * private until a saved state or a caller changes it.
   */
  public PhpModifier.Access EXTRACT_METHOD_DEFAULT_VISIBILITY = PhpModifier.Access.PRIVATE;
  public PhpModifier.Access EXTRACT_FIELD_DEFAULT_VISIBILITY = PhpModifier.Access.PRIVATE;

  public static PhpRefactoringSettings getInstance() {
    return ServiceManager.getService(PhpRefactoringSettings.class);
  }

  @Override
  public PhpRefactoringSettings getState() {
    // Returning this makes the fields above the saved state.
    return this;
  }

  @Override
  public void loadState(@NotNull PhpRefactoringSettings state) {
    EXTRACT_METHOD_DEFAULT_VISIBILITY = state.EXTRACT_METHOD_DEFAULT_VISIBILITY;
    EXTRACT_FIELD_DEFAULT_VISIBILITY = state.EXTRACT_FIELD_DEFAULT_VISIBILITY;
  }
}
