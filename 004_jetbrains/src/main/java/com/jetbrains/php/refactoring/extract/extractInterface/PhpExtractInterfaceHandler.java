/*
 * Two entry points share one path: the editor form finds the class around the caret and hands it
 * to the element form. The element form fills the dialog with defaults derived from the class.
 * Nothing is changed unless the dialog is confirmed, and then only the processor edits code, using
 * the dialog's values.
 */
package com.jetbrains.php.refactoring.extract.extractInterface;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.refactoring.PhpFileCreationInfo;
import com.jetbrains.php.refactoring.PhpMemberInfo;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Extract Interface: takes the class at the caret (or the one handed in), offers its public methods
 * for an interface named after it in its namespace and directory, and runs
 * {@link PhpExtractInterfaceProcessor} with what the dialog gives back.
 */
public class PhpExtractInterfaceHandler implements RefactoringActionHandler {
  public static final String REFACTORING_NAME = PhpBundle.message("refactoring.extract.interface.name");

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
    PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    // Walks up from the leaf at the caret to the nearest enclosing class; a caret outside any
    // class ends here with an error hint.
    PhpClass phpClass = PhpPsiUtil.getParentByCondition(element, false, PhpClass.INSTANCEOF);
    if (phpClass == null) {
      CommonRefactoringUtil.showErrorHint(project, editor, PhpBundle.message("refactoring.extract.interface.caret.not.in.class"),
                                          REFACTORING_NAME, null);
      return;
    }
    invoke(project, new PsiElement[]{phpClass}, dataContext);
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) {
    // Anything but exactly one class is ignored without a hint, unlike the caret path.
    if (elements.length != 1 || !(elements[0] instanceof PhpClass)) return;
    PhpClass phpClass = (PhpClass)elements[0];
    // For class Foo this proposes FooInterface, and the file name below becomes FooInterface.php.
    String interfaceName = phpClass.getName() + "Interface";
    // The parent of the class's fully qualified name, so the interface is proposed in the class's
    // own namespace.
    String namespaceName = PhpLangUtil.toName(PhpLangUtil.getParentNamespaceFQN(phpClass.getFQN()));
    List<PhpMemberInfo> members = new ArrayList<>();
    for (Method method : phpClass.getOwnMethods()) {
      // Only methods declared in this class itself are offered, and only public, non-constructor
      // ones.
      if (method.getModifier().isPublic() && !PhpRefactoringUtil.isConstructor(method)) {
        members.add(new PhpMemberInfo(method));
      }
    }
    PhpFileCreationInfo fileConfiguration =
      new PhpFileCreationInfo(phpClass.getContainingFile().getContainingDirectory(), interfaceName + ".php");
    // Doc comments default to being copied.
    PhpExtractInterfaceDialog dialog = new PhpExtractInterfaceDialog(phpClass, interfaceName, namespaceName, fileConfiguration, members,
                                                                     PhpExtractInterfaceProcessor.PhpDocRefactoringType.COPY, false);
    // On cancel nothing runs; otherwise every argument comes from the dialog, so user edits
    // override the defaults above.
    if (dialog.showAndGet()) {
      new PhpExtractInterfaceProcessor(project, phpClass, dialog.getInterfaceName(), dialog.getNamespaceName(),
                                       dialog.getFileConfiguration(), dialog.getSelectedMembers(), dialog.getPhpDocRefactoring(),
                                       dialog.isReplaceClassReferences()).run();
    }
  }
}
