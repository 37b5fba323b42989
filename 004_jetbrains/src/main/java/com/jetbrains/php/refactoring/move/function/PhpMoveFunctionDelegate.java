/*
 * Lets the move refactoring turn selected global PHP functions into methods of a class chosen by
 * the user. doMove accepts the selection only when every element is a Function and shows
 * PhpMoveFunctionToClassDialog. When the user confirms and a class is chosen, it hands the
 * functions and that class to PhpMoveFunctionProcessor, which makes the change.
 */
package com.jetbrains.php.refactoring.move.function;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.move.MoveCallback;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.refactoring.move.PhpMoveDelegateBase;

import java.util.Collection;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpMoveFunctionDelegate extends PhpMoveDelegateBase {

  public static final String REFACTORING_NAME = PhpBundle.message("refactoring.move.function.title");

  @Override
  public String getRefactoringName() {
    return REFACTORING_NAME;
  }

  @Override
  public boolean isValidTarget(@Nullable PsiElement targetElement, PsiElement[] sources) {
    // Methods are Functions too, so the second test keeps class methods out; the sources argument
    // is not consulted.
    return targetElement instanceof Function && !(targetElement instanceof Method);
  }

  @Override
  public void doMove(Project project, PsiElement[] elements, @Nullable PsiElement targetContainer, @Nullable MoveCallback callback) {
    Collection<Function> functions = StreamEx.of(elements)
      .select(Function.class)
      .collect(Collectors.toList());
    // Any element that is not a Function makes the sizes differ, e.g. two functions plus one class
    // gives 2 against 3, and nothing is moved; an empty selection is dropped as well.
    if (functions.isEmpty() || functions.size() != elements.length) return;

    PhpMoveFunctionToClassDialog dialog = new PhpMoveFunctionToClassDialog(functions);
    if (dialog.showAndGet()) {
      PhpClass target = dialog.getTargetClass();
      // A confirmed dialog with no class selected moves nothing.
      if (target != null) {
        new PhpMoveFunctionProcessor(functions, target).run();
      }
    }
  }

  @Override
  @Nullable
  protected PsiElement extractElementByIdentifier(@NotNull PsiElement element) {
    return PhpPsiUtil.getParentByCondition(element, false, Function.INSTANCEOF, Statement.INSTANCEOF);
  }
}
