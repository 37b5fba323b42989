/*
 * Runs the PHP "move instance method" refactoring. The method to move is taken from the data
 * context or from the caret, then checked for movability while parameters and fields with a usable
 * class type are gathered as destinations. On a failed check, the user is offered to make the
 * method static when that refactoring accepts it; otherwise the error is shown as a hint. On
 * success the move dialog opens with the gathered candidates.
 */
package com.jetbrains.php.refactoring.move.member.instance;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;
import com.jetbrains.php.refactoring.makeStatic.PhpMakeStaticHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpMoveInstanceMethodHandler implements RefactoringActionHandler {

  static final String REFACTORING_NAME = RefactoringBundle.message("move.instance.method.title");

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
    PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
    editor.getScrollingModel().scrollToCaret(ScrollType.MAKE_VISIBLE);
    // The PSI element from the context is used first, and the caret position is only consulted
    // when the context has none.
    if (element == null) {
      // Without a PSI element in the context, fall back to the method enclosing the caret. The
      // assertion below expects it to be a Method.
      element = PsiTreeUtil.getParentOfType(file.findElementAt(editor.getCaretModel().getOffset()), Method.class, false);
    }
    assert element instanceof Method;
    invoke(project, new PsiElement[]{element}, dataContext);
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiElement @NotNull [] elements, DataContext dataContext) {
    // Only the first element is used, and it must be a Method or the cast fails.
    Method method = ((Method)elements[0]);
    Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
    List<PhpNamedElement> suitableVariables = new ArrayList<>();
    String error = getErrorAndCollectSuitableVariable(project, method, suitableVariables);

    // Any error stops the move; the make-static route is offered only when its own validation
    // passes.
    if (error != null) {
      String makeStaticErrorMessage = PhpMakeStaticHandler.validateTarget(method);
      if (makeStaticErrorMessage != null) {
        CommonRefactoringUtil.showErrorHint(project, editor, makeStaticErrorMessage, REFACTORING_NAME, null);
      }
      // A result of 0 means the first button, "Make Static", was chosen; that refactoring then
      // runs and this call ends without opening the move dialog. Declining falls through to the
      // move error hint.
      if (makeStaticErrorMessage == null &&
          Messages.showYesNoDialog(project, error + ". Would you like to make method '" + method.getName() + "' static and then move?",
                                   REFACTORING_NAME, "Make Static", "Cancel", Messages.getErrorIcon()) == 0) {
        PhpMakeStaticHandler.invoke(method);
        return;
      }
      CommonRefactoringUtil.showErrorHint(project, editor, error, REFACTORING_NAME, null);
      return;
    }

    new PhpMoveInstanceMethodDialog(method, suitableVariables).show();
  }

  /**
   * Returns null when the method can be moved. Candidates are added to the caller's list even when
   * an error is returned. Later checks overwrite earlier messages, so a hierarchy message replaces
   * a constructor, magic-method or no-candidates message, while a PhpDoc method returns at once.
   */
  public static @Nullable String getErrorAndCollectSuitableVariable(@NotNull Project project, Method method, List<? super PhpNamedElement> suitableVariables) {
    Ref<String> error = new Ref<>();
    suitableVariables.addAll(collectSuitableVariables(method));
    if (suitableVariables.isEmpty()) {
      error.set(PhpBundle.message("refactoring.move.method.no.candidates.found"));
    }
    if (method instanceof PhpDocMethod) {
      return PhpBundle.message("refactoring.make.method.static.doc.method.is.not.supported");
    }
    if (PhpRefactoringUtil.isConstructor(method)) {
      error.set(PhpBundle.message("refactoring.move.method.cannot.move.constructor"));
    }
    else if (PhpLangUtil.isMagicMethod(method.getName())) {
      error.set(PhpBundle.message("refactoring.move.method.cannot.move.magic.method"));
    }
    // Each callback returns false so traversal stops at the first overriding member; one hit is
    // enough to reject the method.
    PhpClassHierarchyUtils.processOverridingMembers(method, PhpIndex.getInstance(project), (member, subClass, baseClass) -> {
      error.set(RefactoringBundle.message("move.method.is.not.supported.when.method.is.part.of.inheritance.hierarchy"));
      return false;
    });
    // The same rule applies upward: any overridden or implemented super member rejects the method.
    PhpClassHierarchyUtils.processSuperMembers(method, (member, subClass, baseClass) -> {
      error.set(RefactoringBundle.message("move.method.is.not.supported.when.method.is.part.of.inheritance.hierarchy"));
      return false;
    });
    return error.get();
  }

  private static boolean isSuitableType(Project project, PhpType type) {
    // Accepts a single type, or a pair where dropping null leaves one, e.g. {\A, null} has size 2
    // and filterNull size 1, so it passes, while {\A, \B} is rejected.
    if (type.getTypes().size() != 1 && (type.getTypes().size() != 2 || type.filterNull().size() != 1)) {
      return false;
    }
    // The null of a nullable pair is filtered out here, so at most one class name survives to
    // decide the result.
    final List<String> stream = ContainerUtil.filter(type.getTypes(), typeStr -> {
      if (PhpType.isNull(typeStr) || PhpType.isMixedType(typeStr) || PhpType.isCallableType(typeStr)) {
        return false;
      }
      else {
        ProjectFileIndex index = ProjectRootManager.getInstance(project).getFileIndex();
        // The object check uses the lowercased name, so any casing of object is excluded along
        // with primitives.
        if (PhpType.isPrimitiveType(typeStr) || PhpType.isObject(StringUtil.toLowerCase(typeStr))) {
          return false;
        }
        Collection<PhpClass> classesByFQN = PhpIndex.getInstance(project).getClassesByFQN(typeStr);
        // With exactly one class for the name, its file must be in project content, so library
        // classes are refused. Several classes sharing the name are accepted without that check;
        // no class means rejection.
        if (classesByFQN.size() == 1) {
          //must be declared in project scope
          //if it goes from framework - we can't refactor it
          VirtualFile virtualFile = classesByFQN.iterator().next().getContainingFile().getVirtualFile();
          return index.isInContent(virtualFile);
        }
        return !classesByFQN.isEmpty();
      }
    });
    return !stream.isEmpty();
  }

  private static List<PhpNamedElement> collectSuitableVariables(Method method) {
    // Parameters come first in the candidate list, followed by fields of the containing class.
    List<PhpNamedElement> toReturn = new ArrayList<>(Arrays.asList(method.getParameters()));
    PhpClass containingClass = method.getContainingClass();
    if (containingClass != null) {
      // A private field is kept only when it is declared in the method's own class, so private
      // fields from other classes are dropped.
      toReturn.addAll(ContainerUtil.filter(containingClass.getFields(), field -> !field.getModifier().isPrivate() ||
                                                                                 field.getContainingClass() == method.getContainingClass()));
    }
    // Both parameters and fields go through the same type test, which needs the project for index
    // lookups.
    toReturn = ContainerUtil.filter(toReturn, element -> isSuitableType(method.getProject(), element.getType()));
    return toReturn;
  }

}
