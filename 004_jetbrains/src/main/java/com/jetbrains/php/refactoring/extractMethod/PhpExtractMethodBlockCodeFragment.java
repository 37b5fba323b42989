/*
 * Represents a selection that runs from a start PSI element to an end PSI element, with the
 * statements enclosing each end kept alongside. Offsets come from the elements' text ranges, so
 * the range can be narrower than the statements. The code text is the file text between those
 * offsets, copied unchanged by the base class. Name suggestions are passed to an expression
 * fragment when the selection is one statement whose first and last PSI children are the same
 * expression; otherwise the base default applies.
 */
package com.jetbrains.php.refactoring.extractMethod;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.impl.PhpPsiElementImpl;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpExtractMethodBlockCodeFragment extends PhpExtractMethodCodeFragment {
  /**
   * The range ends: the start offset is read from this element and the end offset from the end
   * element.
   */
  private final PsiElement myStartElement;
  private final PsiElement myEndElement;
  /**
   * The enclosing statements, returned to callers separately from the offset elements.
   */
  private final Statement myStartStatement;
  private final Statement myEndStatement;

  public PhpExtractMethodBlockCodeFragment(@NotNull PsiFile file, @NotNull PhpScopeHolder scopeHolder,
                                           @NotNull PsiElement startElement, @NotNull PsiElement endElement,
                                           @NotNull Statement startStatement, @NotNull Statement endStatement) {
    super(file, scopeHolder);
    myStartElement = startElement;
    myEndElement = endElement;
    myStartStatement = startStatement;
    myEndStatement = endStatement;
  }

  @Override
  public int getStartOffset() {
    return myStartElement.getTextRange().getStartOffset();
  }

  @Override
  public int getEndOffset() {
    return myEndElement.getTextRange().getEndOffset();
  }

  @Override
  public String generateCodeText() {
    // A block is copied verbatim, with no return statement added around it.
    return extractText();
  }

  @Override
  public Statement getStartStatement() {
    return myStartStatement;
  }

  @Override
  public Statement getEndStatement() {
    return myEndStatement;
  }

  public PsiElement getStartElement() {
    return myStartElement;
  }

  public PsiElement getEndElement() {
    return myEndElement;
  }

  @NotNull
  @Override
  public Collection<String> suggestMethodNames() {
    // This compares references, so it is true only when both ends fall in the same statement
    // object.
    if (myStartStatement == myEndStatement) {
      PhpPsiElement firstPsiChild = myStartStatement.getFirstPsiChild();
      if (firstPsiChild instanceof PhpExpression &&
          firstPsiChild == getLastPsiChild(myStartStatement)) { // a single expression statement is selected: suggest names for the expression
        return new PhpExtractMethodExpressionCodeFragment(getFile(), getScopeHolder(), (PhpExpression)firstPsiChild).suggestMethodNames();
      }
    }
    return super.suggestMethodNames();
  }

  @Nullable
  private static PhpPsiElement getLastPsiChild(@NotNull Statement statement) {
    return PhpPsiElementImpl.findPrevPhpPsiElement(statement.getFirstChild());
  }
}
