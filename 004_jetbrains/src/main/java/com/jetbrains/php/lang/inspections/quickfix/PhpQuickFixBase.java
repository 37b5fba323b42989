/*
 * Shared helpers for quick fixes that resolve the class a member reference points at, report
 * failures to the user, check whether a target class may be edited, and reformat inserted code.
 * resolveClasses unwraps the reference's qualifier, requires its global type to name exactly one
 * type, and looks that name up in the project's PhpIndex. resolveClass and
 * resolveClassWithErrorReporting narrow the result to one class; the latter sends each failure
 * through showErrorMessage. Messages are posted later, as an editor hint when an editor is showing
 * and as a dialog otherwise, while unit-test mode throws instead.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.CommonBundle;
import com.intellij.codeInsight.hint.HintManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiUtilBase;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpQuickFixBase implements LocalQuickFix {

    /**
     * Returns null when the qualifier is not a reference or array access, when its type is empty
     * or names more than one type, or when it is $this or static outside any class; an empty
     * collection can still come back when the index has no match.
     */
    @Nullable
    public static Collection<PhpClass> resolveClasses(@NotNull MemberReference reference, boolean classesOnly) {
        PhpExpression classReference = reference.getClassReference();
        if (classReference instanceof ParenthesizedExpression) {
            // Unwraps one level of parentheses so a parenthesized new expression reaches the check
            // below.
            classReference = (PhpExpression) ((ParenthesizedExpression) classReference).getArgument();
        }
        if (classReference instanceof NewExpression) {
            // For a new expression, the class named in it is resolved rather than the expression
            // as a whole.
            classReference = ((NewExpression)classReference).getClassReference();
        }
        if (classReference instanceof PhpReference || classReference instanceof ArrayAccessExpression) {
            PhpType phpType = classReference.getType().global(reference.getProject());
            if (phpType.isEmpty()) {
                return null;
            }

            Set<String> types = phpType.getTypes();
            // A union of two or more types is treated as unresolvable rather than picking one of
            // them.
            if (types.size() != 1) {
                return null;
            }

            String fqn = types.iterator().next();

            // $this and static resolve to the class enclosing the reference, not through the
            // index.
            if ("$this".equals(fqn) || "static".equals(fqn)) {
                PhpClass clazz = (PhpClass) PhpPsiUtil.getParentByCondition(reference, PhpClass.INSTANCEOF);
                return clazz != null ? ContainerUtil.newArrayList(clazz) : null;
            }

            // The index can return more than one class for one FQN, which resolveClass and
            // resolveClassWithErrorReporting treat as ambiguous.
            Collection<PhpClass> classes = PhpIndex.getInstance(reference.getElement().getProject()).getClassesByFQN(fqn);

            if (!classesOnly) {
                Collection<PhpClass> interfaces =
                    PhpIndex.getInstance(reference.getElement().getProject()).getInterfacesByFQN(fqn);

                // merge classes and interfaces found for the same FQN
                if (classes.isEmpty()) {
                    return interfaces;
                }
                else if (!interfaces.isEmpty()) {
                    // Classes come first, then interfaces, so a FQN matching one of each yields
                    // two entries and counts as ambiguous for the single-class resolvers.
                    ArrayList<PhpClass> allClasses = new ArrayList<>();
                    allClasses.addAll(classes);
                    allClasses.addAll(interfaces);

                    return allClasses;
                }
                // classes is non-empty here
            }

            return classes;
        }

        return null;
    }

    @Nullable
    public static PhpClass resolveClassWithErrorReporting(@NotNull Project project,
                                                          @Nullable MemberReference reference,
                                                          boolean classesOnly) {
        // Each failure path shows a message and falls through to return null, so callers only need
        // a null check.
        if (reference == null) {
            showErrorMessage(project, PhpBundle.message("quickfix.cannot.find.class.reference"), null);
        } else {
            Collection<PhpClass> classes = resolveClasses(reference, classesOnly);

            if (classes == null || classes.isEmpty()) {
                showErrorMessage(project, PhpBundle.message("quickfix.cannot.find.target.class", reference.getText()), reference);
            } else if (classes.size() > 1) {
                // Only the first candidate's FQN goes into the message; StringUtil.notNullize
                // turns a null FQN into an empty string.
                final String fqn = PhpLangUtil.toPresentableFQN(StringUtil.notNullize(classes.iterator().next().getFQN()));
                showErrorMessage(project, PhpBundle.message("quickfix.multiple.target.class.resolve", fqn), reference);
            } else {
                return classes.iterator().next();
            }
        }

        return null;
    }

    public static PhpClass resolveClass(@Nullable MemberReference reference, boolean classesOnly) {
        if (reference == null) {
            return null;
        }

        Collection<PhpClass> classes = resolveClasses(reference, classesOnly);
        // Unlike resolveClassWithErrorReporting this fails silently, returning null for a missing
        // reference, no match, or more than one match.
        return classes != null && classes.size() == 1 ? classes.iterator().next() : null;
    }

    @SuppressWarnings("ConstantConditions")
    protected static void reformat(PsiElement element) {
        // The offset is captured first so the element at that position can be found again in the
        // file after postponed document operations have run.
        final int pos = element.getTextOffset();
        PsiFile file = element.getContainingFile();
        CodeStyleManager codeStyleManager = CodeStyleManager.getInstance(element.getProject());

        PsiDocumentManager docManager = PsiDocumentManager.getInstance(element.getProject());
        final Document doc = docManager.getDocument(element.getContainingFile());

        assert doc != null;
        // Pending PSI-driven document changes are applied first, so reformatting works on an
        // up-to-date, unblocked document.
        docManager.doPostponedOperationsAndUnblockDocument(doc);

        if (file == null) {
            file = element.getContainingFile();
        }

        PsiElement elementToReformat = file.findElementAt(pos);
        assert elementToReformat != null;
        // Reformats the leaf found at the offset within its parent, treating it as newly added
        // code.
        codeStyleManager.reformatNewlyAddedElement(elementToReformat.getParent().getNode(), elementToReformat.getNode());
    }

    /**
     * Returns null when the class can be modified; otherwise it returns a user-facing reason: the
     * class is missing, read-only, or outside the project's content.
     */
    protected static String validateClass(@NotNull Project project, @Nullable PhpClass clazz) {
        if (clazz == null) {
            return "Can not find target class for modification.";
        } else if (!clazz.isWritable()) {
            return "The target class " + clazz.getName() + " is not writable.";
        } else if (!ModuleUtilCore.projectContainsFile(project, clazz.getContainingFile().getVirtualFile(), false)) {
            return "The target class " + clazz.getName() + " does not belong to the project\n" +
                    "and can not be modified.";
        }
        return null;
    }

    /**
     * getName comes from LocalQuickFix; the hint or warning dialog is shown later through
     * invokeLater.
     */
    protected void showIsInDumpModeMessage(@NotNull Project project, @Nullable PsiElement element) {
        final String message = PhpBundle.message("quickfix.is.not.available.in.dump.mode", getName());
        final Editor editor = element == null ? null : PsiUtilBase.findEditor(element);
        ApplicationManager.getApplication().invokeLater( () -> {
            // An editor whose component has no root pane is not on screen, so a modal warning
            // dialog is used instead.
            if (editor != null && editor.getComponent().getRootPane() != null) {
                HintManager.getInstance().showErrorHint(editor, message);
            } else {
                Messages.showMessageDialog(project, message, CommonBundle.getWarningTitle(), Messages.getWarningIcon());
            }
        });
    }

    public static void showErrorMessage(@NotNull final Project project, @NotNull final String message,
                                        @Nullable PsiElement element) {
        // In unit-test mode nothing is posted to the UI; the failure reaches the caller as a
        // PhpErrorHintException carrying the message.
        if (ApplicationManager.getApplication().isUnitTestMode()) {
            throw new PhpErrorHintException(message);
        }

        // The editor is looked up before invokeLater; when the runnable runs, only whether that
        // editor is still shown is checked.
        final Editor editor = element == null ? null : PsiUtilBase.findEditor(element);

        ApplicationManager.getApplication().invokeLater(() -> {
            if (editor != null && editor.getComponent().getRootPane() != null) {
                HintManager.getInstance().showErrorHint(editor, message);
            } else {
                Messages.showMessageDialog(project, message, CommonBundle.getErrorTitle(), Messages.getErrorIcon());
            }
        });
    }

    /**
     * Unchecked, so it can pass out of quick-fix code without being declared.
     */
    public static class PhpErrorHintException extends RuntimeException{
        public PhpErrorHintException(String message) {
            super(message);
        }
    }
}
