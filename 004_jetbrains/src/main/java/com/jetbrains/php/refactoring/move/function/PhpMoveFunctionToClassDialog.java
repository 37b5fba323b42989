/*
 * Dialog that picks the class that will receive the functions. The base dialog gets the first
 * function, a label that names the single function or gives the count, and a predicate that
 * excludes interfaces. doValidate runs the base checks first, then repeats the interface check on
 * the chosen class and rejects any class that already has a method named like one of the
 * functions.
 */
package com.jetbrains.php.refactoring.move.function;

import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.refactoring.move.PhpMoveNamedElementToClassDialog;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpMoveFunctionToClassDialog extends PhpMoveNamedElementToClassDialog<Function> {

  /**
   * Kept for doValidate, which checks every function, while the base dialog is given only the
   * first.
   */
  private final Collection<Function> myFunctions;

  protected PhpMoveFunctionToClassDialog(@NotNull Collection<Function> functions) {
    super(ContainerUtil.getFirstItem(functions), PhpBundle.message("refactoring.move.function.title"), getTitle(functions),
          clazz -> !clazz.isInterface());
    myFunctions = functions;
  }

  @NotNull
  private static String getTitle(@NotNull Collection<Function> functions) {
    // getOnlyItem returns null for more than one function, so three functions produce the count
    // label with 3.
    Function onlyFunction = ContainerUtil.getOnlyItem(functions);
    return onlyFunction == null ? PhpBundle.message("refactoring.move.multiple.functions.label.text.field", functions.size())
                                : PhpBundle.message("refactoring.move.function.label.text.field", onlyFunction.getName());
  }

  @Nullable
  @Override
  protected ValidationInfo doValidate() {
    ValidationInfo info = super.doValidate();
    // A problem found by the base dialog is reported before any of the checks here.
    if (info != null) return info;

    PhpClass aClass = getTargetClass();

    // No class chosen yet is not reported as an error here.
    if (aClass == null) return null;

    if (aClass.isInterface()) {
      return new ValidationInfo(PhpBundle.message("refactoring.move.function.interface.cant.contain.method"),
                                getPreferredFocusedComponent());
    }

    for (Function function : myFunctions) {
      // Stops at the first clash: a function named foo conflicts with an existing method foo in
      // the chosen class.
      if (aClass.findMethodByName(function.getName()) != null) {
        return new ValidationInfo(PhpBundle.message("refactoring.move.constant.class.already.contains.method",
                                                    myChooser.getClassText(), function.getName()),
                                  getPreferredFocusedComponent());
      }
    }

    return null;
  }

  @Nullable
  @Override
  protected String getHelpId() {
    return "php.refactoring.move.file.function";
  }
}
