/*
 * Runs a caller-supplied callback right after a PHP method's change-signature refactoring is
 * applied, and hides the initialize-parameters checkbox. The dialog path and the static factory
 * build the same processor subclass. Its performRefactoring applies the base refactoring first and
 * then runs the callback, so the callback sees the updated signature. The static factory also lets
 * callers run the processor directly, without showing the dialog.
 */
package com.jetbrains.php.lang.intentions.addConstructorParameters;

import com.intellij.openapi.project.Project;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.usageView.UsageInfo;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureDialog;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureProcessor;
import com.jetbrains.php.refactoring.changeSignature.PhpMethodDescriptor;
import com.jetbrains.php.refactoring.changeSignature.PhpParameterInfo;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpAddConstructorParametersChangeSignatureDialog extends PhpChangeSignatureDialog {
  /**
   * Handed to every processor this dialog creates and run once the new signature is written.
   */
  private final Runnable myCallback;

  public PhpAddConstructorParametersChangeSignatureDialog(@NotNull Project project,
                                                   @NotNull PhpMethodDescriptor method,
                                                   @NotNull Runnable callback) {
    super(project, method, null);
    myCallback = callback;
  }

  @Override
  protected BaseRefactoringProcessor createRefactoringProcessor() {
    // Uses the visibility and parameters as edited in the dialog, so the user's edits replace the
    // descriptor's original values.
    return createPhpChangeSignatureProcessor(myProject, (PhpMethodDescriptor)myMethod, getVisibility(), getParameters(), myCallback);
  }

  static PhpChangeSignatureProcessor createPhpChangeSignatureProcessor(@NotNull Project project,
                                                                  @NotNull PhpMethodDescriptor method,
                                                                  @Nullable String newVisibility,
                                                                  @NotNull Collection<PhpParameterInfo> parameters,
                                                                  @NotNull Runnable callback) {
    // Name and return type are taken unchanged from the descriptor, so only visibility and
    // parameters can differ.
    return new PhpChangeSignatureProcessor(project, method, newVisibility, method.getName(), method.getReturnTypeText(),
                                           parameters.toArray(new PhpParameterInfo[0]), null, false) {

      @Override
      protected void performRefactoring(@NotNull UsageInfo[] usages) {
        // The base refactoring must finish first, because the callback edits the already-changed
        // declaration.
        super.performRefactoring(usages);
        callback.run();
      }
    };
  }

  @Override
  protected boolean showInitializeParametersCheckbox() {
    return false;
  }
}
