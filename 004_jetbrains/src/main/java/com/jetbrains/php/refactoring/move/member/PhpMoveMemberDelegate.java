/*
 * Handles Move for PHP class members. The element at the caret is widened to its enclosing class
 * member, and a selection is accepted only if every element is a static method, a static field or
 * a constant of one and the same class. The dialog opens with the drop target preselected when
 * that target is a class. Once the dialog is accepted, PhpMoveMemberProcessor moves the members it
 * selected into the class it chose, unless that is the source class.
 */
package com.jetbrains.php.refactoring.move.member;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.move.MoveCallback;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.refactoring.move.PhpMoveDelegateBase;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Move Members: moves static members (static methods and fields, and constants) of one class to
 * another class, chosen in the dialog, with {@link PhpMoveMemberProcessor}.
 */
public class PhpMoveMemberDelegate extends PhpMoveDelegateBase {
  public static final String REFACTORING_NAME = PhpBundle.message("refactoring.move.members.title");

  @Override
  public String getRefactoringName() {
    return REFACTORING_NAME;
  }

  @Override
  public boolean isValidTarget(@Nullable PsiElement targetElement, PsiElement[] sources) {
    // Any class passes here, the source class included; doMove drops a move into the source class
    // later.
    return targetElement instanceof PhpClass;
  }

  @Override
  public void doMove(Project project, PsiElement[] elements, @Nullable PsiElement targetContainer, @Nullable MoveCallback callback) {
    List<PhpClassMember> members = new ArrayList<>();
    for (PsiElement element : elements) {
      // A single non-static member makes the whole move do nothing, silently, rather than skipping
      // just that member.
      if (!(element instanceof PhpClassMember) || !isStaticMember((PhpClassMember)element)) return;
      members.add((PhpClassMember)element);
    }
    // Members of one class only; an empty selection moves nothing.
    PhpClass fromClass = members.isEmpty() ? null : members.get(0).getContainingClass();
    // Classes are compared by reference, so members from two different classes abort the move.
    if (fromClass == null || members.stream().anyMatch(member -> member.getContainingClass() != fromClass)) return;

    PhpMoveMembersDialog dialog =
      new PhpMoveMembersDialog(project, fromClass, members, targetContainer instanceof PhpClass ? (PhpClass)targetContainer : null);
    if (dialog.showAndGet()) {
      PhpClass targetClass = dialog.getTargetClass();
      // The dialog may return no class or the source class, and either case moves nothing.
      if (targetClass != null && targetClass != fromClass) {
        new PhpMoveMemberProcessor(project, fromClass, targetClass, dialog.getSelectedMembers()).run();
      }
    }
  }

  private static boolean isStaticMember(@NotNull PhpClassMember member) {
    // Constants count as static even without the static modifier: const MAX = 1 qualifies, while a
    // plain instance field does not.
    return member.getModifier().isStatic() || member instanceof Field && ((Field)member).isConstant();
  }

  @Override
  @Nullable
  protected PsiElement extractElementByIdentifier(@NotNull PsiElement element) {
    // The search goes up from the element for a class member, with Statement given as the bounding
    // condition.
    return PhpPsiUtil.getParentByCondition(element, false, e -> e instanceof PhpClassMember, Statement.INSTANCEOF);
  }
}
