/*
 * Declares a missing field in a class from a field reference at the caret. invoke finds the
 * enclosing PhpClass and FieldReference; when both exist and the reference has a name,
 * insertFieldFromUsage does the work. It creates a field that is static exactly when the reference
 * type is static, and derives a type hint from the usage. It then builds a doc comment only for a
 * non-empty hint, adds the field with it, and runs an editing template on the added element.
 * startInWriteAction returns false, so the platform does not start invoke inside a write action.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.template.Template;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.hash.HashMap;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.inspections.phpdoc.PhpDocCommentGenerator;
import com.jetbrains.php.lang.inspections.quickfix.PhpAddFieldDeclarationQuickFix;
import com.jetbrains.php.lang.inspections.quickfix.PhpAddMethodDeclarationQuickFix;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PhpDeclareFieldIntention extends PhpUndefinedInConstructorIntentionBase {
  /**
   * Resolved from the message bundle once, when the class is initialised.
   */
  public static final String FAMILY_NAME = PhpBundle.message("intention.declare.missing.field");

  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    final PhpClass klazz = PhpPsiUtil.getParentByCondition(element, PhpClass.INSTANCEOF);
    final FieldReference eRef = PhpPsiUtil.getParentByCondition(element, false, FieldReference.INSTANCEOF);
    if (eRef != null) {
      String name = eRef.getName();
      // A missing enclosing class or an unnamed reference makes invoke return without changes.
      if (klazz != null && name != null) {
        insertFieldFromUsage(project, klazz, eRef, name);
      }
    }
  }

  /**
   * Public and static, and it takes any MemberReference, so callers outside this intention can
   * reuse it with a class and name they already resolved.
   */
  public static void insertFieldFromUsage(@NotNull Project project,
                                          @NotNull PhpClass klazz,
                                          @NotNull MemberReference fieldReference,
                                          @NotNull String name) {
    final Field field = PhpAddFieldDeclarationQuickFix.createField(project, klazz, name, fieldReference.getReferenceType().isStatic());
    String typeHint = PhpAddMethodDeclarationQuickFix.createTypeHint(fieldReference, klazz, true, true);
    final PhpDocComment comment = getDocComment(project, field, klazz, typeHint);
    PsiElement newField = PhpAddFieldDeclarationQuickFix.addFieldToClass(project, klazz, field, comment);
    // addFieldToClass can return null, and then no template is started.
    if (newField != null) {
      final Template fieldTemplate = PhpAddFieldDeclarationQuickFix.createFieldTemplate(newField);
      PhpAddFieldDeclarationQuickFix.runTemplate(newField, fieldTemplate, null);
    }

  }

  /**
   * Returns null for an empty hint, so the field is added without a doc comment. Otherwise the
   * generator receives TYPE_HINT and CLASS_NAME as extra attributes; for a class Foo, CLASS_NAME
   * is "Foo".
   */
  private static PhpDocComment getDocComment(@NotNull Project project, Field field, PhpClass targetClass, @NotNull String typeHint) {
    PhpDocComment comment = null;
    if (!typeHint.isEmpty()) {
      Map<String, String> additionalattributes = new HashMap<>();
      additionalattributes.put("TYPE_HINT", typeHint);
      additionalattributes.put("CLASS_NAME", targetClass.getName());
      comment = PhpDocCommentGenerator.constructDocComment(project, field, additionalattributes);
    }
    return comment;
  }

  public boolean startInWriteAction() {
    return false;
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return FAMILY_NAME;
  }
}
