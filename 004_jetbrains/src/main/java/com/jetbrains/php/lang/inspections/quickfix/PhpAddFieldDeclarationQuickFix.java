/*
 * Adds a declaration for a PHP field that is used but not declared, in the class the flagged
 * member reference resolves to. applyFix finds the enclosing MemberReference, resolves its class
 * and passes the work to PhpDeclareFieldIntention.insertFieldFromUsage. The static helpers build a
 * Field by parsing generated text and insert it, with an optional PhpDoc, inside a write action.
 * They can also turn an inserted field into a live template whose modifier list the user can edit.
 * Visibility comes from the project's extract-field refactoring settings.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateEditingListener;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.lang.PhpCodeUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.intentions.PhpDeclareFieldIntention;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.refactoring.PhpRefactoringSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpAddFieldDeclarationQuickFix extends PhpQuickFixBase {
  /**
   * Shared instance; the constructor is protected, so other code gets this instance or a subclass.
   */
  public static final PhpAddFieldDeclarationQuickFix INSTANCE = new PhpAddFieldDeclarationQuickFix();

  protected PhpAddFieldDeclarationQuickFix() {
  }

  @Nullable
  public static PhpModifier.Access getSettings() {
    // A null result means no default visibility is configured, and createField then refuses to
    // build a field.
    return PhpRefactoringSettings.getInstance().EXTRACT_FIELD_DEFAULT_VISIBILITY;
  }

  @Nullable
  public static Field createField(@NotNull Project project,
                                 @NotNull PhpClass klass,
                                 @NotNull String fieldName,
                                 boolean staticRef) {
    PhpModifier.Access visibility = getSettings();

    // If either check fails, the same "does not belong to the project" dialog is shown and null is
    // returned, so a missing visibility setting also produces that message.
    if (visibility != null && ModuleUtilCore.projectContainsFile(project, klass.getContainingFile().getVirtualFile(), false)) {
      // The field is parsed out of a throwaway class declaration
      StringBuilder code = new StringBuilder();
      code.append("class c { ");
      code.append(visibility.toString()).append(" ");
      if (staticRef) {
        code.append("static ");
      }
      // For the name "foo", a static reference and public visibility, the text becomes "class c {
      // public static $foo;}"; a name already starting with "$" is not prefixed a second time.
      if (!fieldName.startsWith("$")) {
        code.append("$");
      }
      code.append(fieldName).append(";}");

      // Only the Field element is taken from the parsed text; the dummy class c is never added to
      // any file.
      return PhpPsiElementFactory.createFromText(klass.getProject(), Field.class, code.toString());
    }
    Messages.showErrorDialog(project, "The original class " + klass.getName() +
                                      " does not belong to the project\nand can not be modified.", "Quick Fix Error");
    return null;
  }

  public static PsiElement addFieldToClass(@NotNull final Project project, @NotNull PhpClass klass, @Nullable Field field, @Nullable PhpDocComment phpDocComment) {
    final Ref<PsiElement> dummyElementRef = new Ref<>();

    // A null field, or a file that cannot be made writable, skips the insertion and returns null.
    if(field != null && FileModificationService.getInstance().prepareFileForWrite(klass.getContainingFile())) {
      // The field's parent is inserted rather than the Field itself, so the visibility and static
      // modifiers parsed with it come along.
      dummyElementRef.set(WriteAction.compute( () -> PhpCodeEditUtil.insertClassMemberWithPhpDoc(klass, field.getParent(), phpDocComment) ));

      PsiElement dummyElement = dummyElementRef.get();
      // The inserted element is checked for validity before its file is opened for the user.
      if (dummyElement != null && dummyElement.isValid()) {
        PhpCodeUtil.openRelatedFile(project, dummyElement);
      }
    }

    return dummyElementRef.get();
  }

  @Override
  @NotNull
  public String getName() {
    return "Add field";
  }

  @NotNull
  public String getFamilyName() {
    return getName();
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PhpAddFieldDeclarationQuickFix.getSettings();

    final PsiElement fieldNode = descriptor.getPsiElement();

    // Passing false for strict lets fieldNode itself match when it is already a MemberReference.
    MemberReference memberReference = PsiTreeUtil.getParentOfType(fieldNode, MemberReference.class, false);
    if (memberReference == null) {
      return;
    }
    PhpClass klass = resolveClass(memberReference, true);
    if (klass == null) {
      return;
    }
    PhpDeclareFieldIntention.insertFieldFromUsage(project, klass, memberReference, fieldNode.getText());
  }

  @NotNull
  public static Template createFieldTemplate(@NotNull PsiElement field) {
    // Pending PSI postprocessing such as reformatting is forced first; the restored element it
    // returns is the one the template is built over.
    return replaceModifierElementBuilder(CodeInsightUtilCore.forcePsiPostprocessAndRestoreElement(field)).buildTemplate();
  }

  @NotNull
  public static TemplateBuilderImpl replaceModifierElementBuilder(@NotNull PsiElement field) {
    TemplateBuilderImpl builder = new TemplateBuilderImpl(field);
    // The first PSI child is treated as the modifier list and becomes a template variable that
    // defaults to its current text.
    PsiElement modifierList = ((PhpPsiElement)field).getFirstPsiChild();
    if (modifierList != null) {
      builder.replaceElement(modifierList, modifierList.getText());
    }
    return builder;
  }

  public static void runTemplate(@NotNull PsiElement field, @NotNull Template template, @Nullable TemplateEditingListener listener) {
    final Project project = field.getProject();
    Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    if (editor != null) {
      // The range is taken before the field's text is deleted, because the element is invalid
      // afterwards; the template then fills the text back in from the start offset.
      final TextRange textRange = field.getTextRange();
      WriteAction.run(() -> {
        editor.getDocument().deleteString(textRange.getStartOffset(), textRange.getEndOffset());
        editor.getCaretModel().moveToOffset(textRange.getStartOffset());

        TemplateManager.getInstance(project).startTemplate(editor, template, listener);
      });
    }
  }

  @Override
  public boolean startInWriteAction() {
    // The fix runs its own write actions and may show dialogs, so it must not start inside a write
    // action.
    return false;
  }
}
