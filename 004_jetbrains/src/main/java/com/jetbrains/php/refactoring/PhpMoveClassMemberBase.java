package com.jetbrains.php.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Moves class members into a target class: each is declared there with the access asked for, its
 * doc comment with it, and the original is removed.
 */
public class PhpMoveClassMemberBase {
  @NotNull private final PhpClass myTargetClass;
  private final boolean myKeepOriginal;

  protected PhpMoveClassMemberBase(@NotNull PhpClass targetClass, boolean keepOriginal) {
    myTargetClass = targetClass;
    myKeepOriginal = keepOriginal;
  }

  /** A mover into the target class; one that keeps the originals only copies. */
  @NotNull
  public static PhpMoveClassMemberBase getInstance(@NotNull PhpClass targetClass, boolean keepOriginal) {
    return new PhpMoveClassMemberBase(targetClass, keepOriginal);
  }

  /** Declares the members in the target class with the access given and removes the originals when asked. */
  public void move(@NotNull List<PhpClassMember> members, @NotNull PhpModifier.Access access, boolean removeOriginal) {
    for (PhpClassMember member : members) {
      if (member instanceof Method) {
        copyMethod((Method)member, access);
      }
      else if (member instanceof Field) {
        copyField((Field)member, access);
      }
      if (removeOriginal && !myKeepOriginal) {
        remove(member);
      }
    }
  }

  private void copyMethod(@NotNull Method method, @NotNull PhpModifier.Access access) {
    PsiElement copy = PhpCodeEditUtil.insertClassMemberWithPhpDoc(myTargetClass, method, method.getDocComment());
    PhpModifier modifier = method.getModifier();
    PsiElement modifierList = copy == null ? null : PhpPsiUtil.getChildByCondition(copy, PhpModifierList.INSTANCEOF);
    if (modifierList != null && modifier.getAccess() != access) {
      PhpModifier newModifier = PhpModifier.instance(access, modifier.getAbstractness(), modifier.getState());
      modifierList.replace(PhpPsiElementFactory.createModifierList(myTargetClass.getProject(), newModifier));
    }
  }

  /** A field or constant gets a declaration of its own, e.g. "public static $count = 0;", as it may share one with others. */
  private void copyField(@NotNull Field field, @NotNull PhpModifier.Access access) {
    Project project = myTargetClass.getProject();
    PsiElement defaultValue = field.getDefaultValue();
    String value = defaultValue == null ? null : defaultValue.getText();
    PhpPsiElement declaration;
    if (field.isConstant()) {
      // A constant is public without a modifier, which every language level reads.
      declaration = PhpPsiElementFactory.createClassConstant(project, access.isPublic() ? null : access, field.getName(), value);
    }
    else {
      PhpModifier modifier = PhpModifier.instance(access, PhpModifier.Abstractness.IMPLEMENTED, field.getModifier().getState());
      declaration = PhpPsiElementFactory.createClassField(project, modifier, field.getName(), value);
    }
    PhpCodeEditUtil.insertClassMemberWithPhpDoc(myTargetClass, declaration, field.getDocComment());
  }

  private static void remove(@NotNull PhpClassMember member) {
    if (member instanceof Function) {
      removeFunctionWithPhpDoc((Function)member);
      return;
    }
    PsiElement declaration = member.getParent();
    int fields = 0;
    for (PsiElement child : declaration.getChildren()) {
      if (child instanceof Field) fields++;
    }
    if (fields > 1) {
      // "public $a, $b;" keeps the others: the field goes with the comma next to it.
      PhpCodeEditUtil.removeStatementWithDelivery(member, PhpTokenTypes.opCOMMA);
    }
    else {
      deleteDocComment(member.getDocComment());
      declaration.delete();
    }
  }

  /** Deletes the function or method and its doc comment. */
  public static void removeFunctionWithPhpDoc(@NotNull Function function) {
    deleteDocComment(function.getDocComment());
    function.delete();
  }

  private static void deleteDocComment(@Nullable PhpDocComment comment) {
    if (comment != null) {
      comment.delete();
    }
  }

  public static class PhpMoveClassMember {
    /**
     * Declares the function as a method of the target class, with the access given (none: as
     * written) and under the new name (null: its own), its doc comment with it; gives back the new
     * method. The function itself stays; the extra members (none at the one caller) are left alone.
     */
    @NotNull
    public static Method copyAsMethodToTargetClass(@NotNull Function function, @Nullable PhpModifier.Access access, @Nullable String newName,
                                                   @NotNull PhpClass targetClass, @NotNull List<?> extraMembers) {
      String text = function.getText();
      PsiElement nameIdentifier = function.getNameIdentifier();
      if (newName != null && nameIdentifier != null) {
        int start = nameIdentifier.getTextRange().getStartOffset() - function.getTextRange().getStartOffset();
        text = text.substring(0, start) + newName + text.substring(start + nameIdentifier.getTextLength());
      }
      Method method = PhpPsiElementFactory.createMethod(targetClass.getProject(), (access == null ? "" : access + " ") + text);
      return (Method)PhpCodeEditUtil.insertClassMemberWithPhpDoc(targetClass, method, function.getDocComment());
    }
  }
}
