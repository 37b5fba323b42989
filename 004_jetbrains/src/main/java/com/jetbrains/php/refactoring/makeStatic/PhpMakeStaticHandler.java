/*
 * Finds the method to make static, either from the caret or from a selection of exactly one
 * method. It rejects methods from a phpdoc comment and methods that are already static, builds
 * default settings, and runs PhpMakeStaticProcessor once the dialog is accepted. The defaults pass
 * the object only when the method uses $this, name that parameter after the containing class with
 * its first letter lowered, and pass no fields. Errors appear as hints, tied to the editor on the
 * caret route and to no editor otherwise.
 */
package com.jetbrains.php.refactoring.makeStatic;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Make Static: takes the method at the caret (or the one handed in), asks the dialog how the object
 * is passed, and runs {@link PhpMakeStaticProcessor}.
 */
public class PhpMakeStaticHandler implements RefactoringActionHandler {
  /**
   * Title of every error hint this refactoring shows.
   */
  public static final String REFACTORING_NAME = PhpBundle.message("refactoring.make.method.static.name");

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
    PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    Method method = PhpPsiUtil.getParentByCondition(element, false, Method.INSTANCEOF);
    // A caret outside any method ends the action with a hint and changes nothing.
    if (method == null) {
      CommonRefactoringUtil.showErrorHint(project, editor, PhpBundle.message("refactoring.make.method.static.caret.not.in.method"),
                                          REFACTORING_NAME, null);
      return;
    }
    invoke(method);
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) {
    // Any other selection, such as two elements or a non-method, does nothing and shows no hint.
    if (elements.length == 1 && elements[0] instanceof Method) {
      invoke((Method)elements[0]);
    }
  }

  /**
   * The reason the method can't be made static, or null when it can.
   */
  @Nullable
  public static String validateTarget(@NotNull Method method) {
    // This is checked before the static flag, so a method from a phpdoc comment is rejected
    // whatever its modifiers are.
    if (method instanceof PhpDocMethod) {
      return PhpBundle.message("refactoring.make.method.static.doc.method.is.not.supported");
    }
    if (method.isStatic()) {
      return PhpBundle.message("refactoring.make.method.static.already.static", method.getName());
    }
    return null;
  }

  /**
   * The dialog is offered passing the object as a parameter when the method uses $this, named after
   * its class; the processor runs when the user accepts.
   */
  public static void invoke(@NotNull Method method) {
    Project project = method.getProject();
    String error = validateTarget(method);
    if (error != null) {
      CommonRefactoringUtil.showErrorHint(project, null, error, REFACTORING_NAME, null);
      return;
    }
    PhpClass containingClass = method.getContainingClass();
    // A method with no containing class names its object parameter after "Object". For example,
    // class UserRepo gives userRepo, and no class gives object.
    String className = containingClass == null ? "Object" : containingClass.getName();
    String objectName = Character.toLowerCase(className.charAt(0)) + className.substring(1);
    // The object is passed only if $this occurs, and passing by fields is off with an empty list.
    // So with these defaults the processor adds at most the object parameter.
    PhpMakeStaticSettings settings =
      new PhpMakeStaticSettings(method, usesThis(method), objectName, false, Collections.emptyList());
    PhpMakeStaticDialog dialog = new PhpMakeStaticDialog(method, settings);
    // The dialog here always returns true, so the processor runs with these settings unchanged.
    if (dialog.showAndGet()) {
      new PhpMakeStaticProcessor(project, method, dialog.getSettings()).run();
    }
  }

  private static boolean usesThis(@NotNull Method method) {
    // A one-element array lets the anonymous visitor set the flag, since a captured local must be
    // effectively final.
    boolean[] found = {false};
    method.accept(new PhpRecursiveElementVisitor() {
      @Override
      public void visitPhpVariable(Variable variable) {
        // The OR keeps the flag true once any variable is $this, though the walk carries on over
        // the rest of the method.
        found[0] |= PhpLangUtil.isThisReference(variable.getName());
      }
    });
    return found[0];
  }
}
