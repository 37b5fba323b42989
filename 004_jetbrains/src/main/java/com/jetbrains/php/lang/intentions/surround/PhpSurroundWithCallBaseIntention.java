/*
 * Base for intentions that wrap the statement holding a variable, array access or field reference
 * in an if whose condition calls a function named by the subclass. The availability check and
 * invoke locate the expression the same way, and the check also sets the menu text. invoke swaps
 * the statement for a generated if with an echo placeholder, then swaps the placeholder for a copy
 * of the original, restoring the original if the placeholder is missing.
 */
package com.jetbrains.php.lang.intentions.surround;

import com.intellij.CommonBundle;
import com.intellij.codeInsight.hint.HintManager;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.PhpEchoStatement;
import com.jetbrains.php.lang.psi.elements.RWAccess;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.util.PhpTrimRendererVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpSurroundWithCallBaseIntention extends PsiElementBaseIntentionAction {

  private final static Logger LOG = Logger.getInstance(PhpSurroundWithCallBaseIntention.class);

  /**
   * Name of the function called in the generated condition; it also appears in the family name and
   * the menu text.
   */
  @NotNull
  protected abstract String getCalleeName();


  @Override
  @NotNull
  public String getFamilyName() {
    return "Surround with '" + getCalleeName() + "'";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    if (!PhpWorkaroundUtil.isIntentionAvailable(element)) {
      return false;
    }
    Statement statement = PhpPsiUtil.getParentByCondition(element, false, Statement.INSTANCEOF);
    if (!PhpLangUtil.isShortEchoTagStatement(statement)) {
      PsiElement expressionToSurround = getExpressionToSurround(element);
      if (expressionToSurround != null) {
        // Renders a shortened text of the expression for the menu label.
        PhpTrimRendererVisitor trimRendererVisitor = new PhpTrimRendererVisitor(15, 5);
        expressionToSurround.accept(trimRendererVisitor);

        // Any non-RWAccess expression qualifies; an RWAccess qualifies only when it is not
        // written, so a write target is never surrounded.
        if (!(expressionToSurround instanceof RWAccess)) {
          setText(createText(getCalleeName(), trimRendererVisitor.toString()));
          return true;
        }
        else if (!((RWAccess)expressionToSurround).isWriteAccess()) {
          setText(createText(getCalleeName(), trimRendererVisitor.toString()));
          return true;
        }
      }
    }
    return false;
  }

  @NotNull
  private static String createText(@NotNull String calleeName, @NotNull String text) {
    return "Surround with 'if(" + calleeName + "(" + text + ")){...}'";
  }

  /**
   * Tries the nearest variable first, then array access, then field reference, so with the caret
   * on $a in $a[0] the variable wins. A variable inside a string literal whose only child is a
   * field reference yields that field reference.
   */
  @Nullable
  protected PsiElement getExpressionToSurround(@NotNull PsiElement element) {
    Variable variable = findCleanElementAt(element, Variable.class);
    if (variable != null) {
      PsiElement[] children = variable.getChildren();
      if (isFieldReference(variable, children)) {
        return children[0];
      }
      return variable;
    }
    ArrayAccessExpression arrayExpression = findCleanElementAt(element, ArrayAccessExpression.class);
    if (arrayExpression != null) {
      return arrayExpression;
    }
    FieldReference fieldReference = findCleanElementAt(element, FieldReference.class);
    if (fieldReference != null) {
      return fieldReference;
    }
    return null;
  }

  /**
   * Only the nearest ancestor-or-self of the class is checked; if it contains an error element,
   * null is returned and outer ancestors are not tried.
   */
  @Nullable
  public static <T extends PsiElement> T findCleanElementAt(@NotNull PsiElement element, @NotNull Class<T> aClass) {
    T parent = PsiTreeUtil.getParentOfType(element, aClass, false);
    if (parent == null || PsiTreeUtil.hasErrorElements(parent)) {
      return null;
    }
    return parent;
  }

  private static boolean isFieldReference(@NotNull Variable variable, @NotNull PsiElement[] children) {
    return variable.getParent() instanceof StringLiteralExpression &&
           children.length == 1 &&
           children[0] instanceof FieldReference;
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    PsiElement expressionToSurround = getExpressionToSurround(element);
    assert expressionToSurround != null;
    // echo 1 is only a placeholder marking where the original statement will go.
    String text = "if(" + getCalleeName() + "(" + getExpressionText(expressionToSurround) + ")){\necho 1;\n" + "}\n";
    PsiElement ifStatement = PhpPsiElementFactory.createStatement(project, text);

    Statement outerStatement = PsiTreeUtil.getParentOfType(expressionToSurround, Statement.class);
    if (outerStatement == null) {
      showErrorMessage(project, editor, PhpBundle.message("intention.can.not.find.statement.to.surround"));
      return;
    }
    // The copy is taken before replace, which removes the original from the tree.
    PsiElement outerStatementCopy = outerStatement.copy();

    ifStatement = outerStatement.replace(ifStatement);

    PhpEchoStatement echoStatement = PsiTreeUtil.findChildOfType(ifStatement, PhpEchoStatement.class);
    if (echoStatement == null) {
      // Puts the original statement back before reporting, so a failure leaves the code as it was.
      ifStatement.replace(outerStatementCopy);
      showErrorMessage(project, editor, PhpBundle.message("intention.statement.to.surround.failed.message", getCalleeName()));
      LOG.error("Can not find place to insert code in if statement: '" + text + "'");
      return;
    }
    echoStatement.replace(outerStatementCopy);
  }

  private static String getExpressionText(@NotNull PsiElement expression) {
    // Builds the variable text from its name rather than its source text.
    if (expression instanceof Variable) {
      return "$" + ((Variable)expression).getName();
    }
    return expression.getText();
  }

  private static void showErrorMessage(@NotNull Project project, @NotNull Editor editor, @NotNull String message) {
    // Shown later on the UI thread: a modal dialog when the editor component is not in a window,
    // otherwise a hint at the editor.
    ApplicationManager.getApplication().invokeLater(() -> {
      if (editor.getComponent().getRootPane() == null) {
        Messages.showMessageDialog(project, message, CommonBundle.getErrorTitle(), Messages.getErrorIcon());
      }
      else {
        HintManager.getInstance().showErrorHint(editor, message);
      }
    });
  }
}
