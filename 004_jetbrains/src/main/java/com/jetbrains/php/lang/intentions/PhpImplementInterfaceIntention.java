/*
 * Creates a new class that implements the PHP interface under the caret. The intention is
 * available in a PhpFile when the caret token is the interface keyword, an identifier or a
 * modifier list and an enclosing interface is found. invoke shows a new-class dialog prefilled
 * with the interface name plus "Impl" and the interface's namespace. If the user confirms,
 * PhpNewBaseAction.createFile produces the file and hands it to INTERFACE_IMPLEMENTOR. That
 * callback adds an implements clause to the first class in the file, adds stubs for the interface
 * methods the class does not declare itself, and opens the file. startInWriteAction returns false
 * because invoke blocks on a modal dialog before any edit.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.actions.PhpNewBaseAction;
import com.jetbrains.php.actions.PhpNewClassDataProvider;
import com.jetbrains.php.actions.PhpNewClassDialog;
import com.jetbrains.php.actions.newClassDataProvider.ClassCreationType;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpCodeUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.inspections.classes.PhpAddMethodStubsQuickFix;
import com.jetbrains.php.lang.inspections.quickfix.createClass.PhpCreateClassQuickFix;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.refactoring.extract.extractInterface.PhpExtractInterfaceProcessor;
import com.jetbrains.php.roots.PhpDirectoryByPsrProvider;

import java.util.Collection;
import java.util.Properties;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpImplementInterfaceIntention extends PsiElementBaseIntentionAction {
  public static final String TEXT = PhpBundle.message("intention.implement.interface");
  /**
   * Takes the first PhpClass found under the new file; if the file has none, nothing is added or
   * opened.
   */
  public static final BiConsumer<PsiFile, PhpClass> INTERFACE_IMPLEMENTOR = (psiFile, interfaceToImplement) -> {
    PhpClass phpClass = PsiTreeUtil.findChildOfType(psiFile, PhpClass.class);
    if (phpClass != null) {
      Project project = phpClass.getProject();
      implementInterface(project, phpClass, interfaceToImplement);
      PhpCodeUtil.openRelatedFile(project, psiFile);
    }
  };
  /**
   * Restricts the caret to the interface keyword, a name identifier or the modifier list of the
   * declaration.
   */
  private static final TokenSet ACCEPTED_TYPES = TokenSet.create(PhpTokenTypes.kwINTERFACE, PhpTokenTypes.IDENTIFIER, PhpElementTypes.MODIFIER_LIST);

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    final PhpClass phpInterface = getInterface(element);
    if (phpInterface != null && phpInterface.isValid()) {
      PhpNewClassDataProvider dialog = getDialogDataProvider(project, element.getContainingFile(), phpInterface);
      if (dialog != null) {
        // The callback captures phpInterface, so the class created from the dialog always
        // implements the interface found at invoke time.
        PhpNewBaseAction.createFile(project, dialog, pFile -> INTERFACE_IMPLEMENTOR.accept(pFile, phpInterface), TEXT);
      }
    }
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // The cheap file and token-type checks run first, and the parent walk in getInterface runs
    // only when both pass.
    return element.getContainingFile() instanceof PhpFile && PhpPsiUtil.isOfType(element, ACCEPTED_TYPES) && getInterface(element) != null;
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return TEXT;
  }

  @NotNull
  @Override
  public String getText() {
    return TEXT;
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }

  /**
   * A cancelled dialog yields null, and invoke then creates nothing; the method is protected, so
   * subclasses can supply the data another way.
   */
  @Nullable
  protected PhpNewClassDataProvider getDialogDataProvider(@NotNull final Project project, @NotNull PsiFile file, @NotNull PhpClass interfaceToImplement) {
    PhpNewClassDialog dialog = getDialog(project, file, interfaceToImplement);
    if (dialog.showAndGet()) {
      return dialog;
    }
    return null;
  }

  @NotNull
  private static PhpNewClassDialog getDialog(@NotNull final Project project, @NotNull PsiFile file,
                                             @NotNull final PhpClass interfaceToImplement) {
    return new PhpNewClassDialog(project, file.getContainingDirectory()) {
      @Override
      protected void init() {
        super.init();
        // The template choice is locked and the name field's actions are cleared, so the dialog
        // always creates a plain class.
        myTemplateComboBox.setEnabled(false);
        ActionUtil.clearActions(myNameTextField);
        // For an interface named Logger this gives "LoggerImpl", which is passed twice to setData
        // with the CLASS creation type and the converted namespace of the interface.
        final String implementorName = interfaceToImplement.getName() + "Impl";
        setData(implementorName, ClassCreationType.CLASS, implementorName, PhpLangUtil.toName(interfaceToImplement.getNamespaceName()));
        // Directory suggestions come from the default PSR-based provider rather than from the
        // original file's location.
        myDirectoryCombobox.setDirectoryProvider(PhpDirectoryByPsrProvider.getDefaultProvider());
      }

      @Override
      @NotNull
      public Properties getProperties(@NotNull PsiDirectory directory) {
        return PhpCreateClassQuickFix.getDefaultDialogProperties(project, this);
      }
    };
  }

  private static void implementInterface(@NotNull Project project, @NotNull PhpClass phpClass, @NotNull PhpClass interfaceToImplement) {
    // When a scope for use statements exists, the interface name is made relative to it; otherwise
    // the raw FQN is written into the implements clause.
    PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(phpClass);
    String interfaceQualifiedName = scope != null ? PhpCodeInsightUtil.createQualifiedName(scope, interfaceToImplement.getFQN())
                                                  : interfaceToImplement.getFQN();
    PhpExtractInterfaceProcessor.addImplementClause(project, phpClass, interfaceQualifiedName);
    // addImplementClause runs before the stubs are added, so the class already declares the
    // interface when its methods are generated.
    PhpAddMethodStubsQuickFix.addMethodStubs(project, phpClass, getMethodsToImplement(phpClass, interfaceToImplement));
  }

  /**
   * Matching is by name against the class's own methods only. For example, an interface with run()
   * and stop() and a class declaring run() yields a stub for stop() alone.
   */
  private static Collection<Method> getMethodsToImplement(@NotNull PhpClass phpClass, @NotNull PhpClass interfaceToImplement) {
    return ContainerUtil.filter(interfaceToImplement.getMethods(), implemented -> phpClass.findOwnMethodByName(implemented.getName()) == null);
  }

  @Nullable
  protected static PhpClass getInterface(PsiElement element) {
    // The extra condition is the negation of "is an interface PhpClass", so it holds for every
    // element except an interface.
    return PhpPsiUtil.getParentByCondition(element, true, PhpClass.INSTANCEOF, Conditions.not((Condition<PsiElement>)it -> it instanceof PhpClass && ((PhpClass)it).isInterface()));
  }
}
