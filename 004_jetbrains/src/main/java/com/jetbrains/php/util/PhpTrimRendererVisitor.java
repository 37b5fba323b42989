/*
 * Builds a short one-line preview of a PHP PSI subtree by visiting it and appending condensed text
 * to one builder. toString then trims the result with an ellipsis. Source whitespace is dropped,
 * and spaces are added back only around a few keyword and operator tokens. Arrays, parameter
 * lists, function bodies and long strings are collapsed to placeholders.
 */
package com.jetbrains.php.util;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ArrayCreationExpression;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

final public class PhpTrimRendererVisitor extends PhpElementVisitor {
  /**
   * Accumulates across every accept call on this visitor, so reusing an instance appends to the
   * earlier text.
   */
  final private StringBuilder builder = new StringBuilder();
  final private int myMaxLength;
  final private int mySuffixLength;

  public PhpTrimRendererVisitor(int maxLength, int suffixLength) {
    myMaxLength = maxLength;
    mySuffixLength = suffixLength;
  }

  @Override
  public String toString() {
    // Trimming happens only here, so the builder holds the full condensed text until then.
    return StringUtil.shortenTextWithEllipsis(builder.toString(), myMaxLength, mySuffixLength);
  }

  private static boolean isWhiteSpaceBeforeRequired(IElementType elementType) {
    return PhpTokenTypes.kwINSTANCEOF.equals(elementType) || PhpTokenTypes.tsLIT_OPS.contains(elementType);
  }

  private static boolean isWhiteSpaceAfterRequired(IElementType elementType) {
    return PhpTokenTypes.kwINSTANCEOF.equals(elementType) || PhpTokenTypes.tsLIT_OPS.contains(elementType)
           || PhpTokenTypes.kwNEW.equals(elementType);
  }

  /**
   * Fallback for elements without a dedicated override: appends the raw text, padded for
   * spacing-sensitive tokens, e.g. $a, instanceof, B yields $a instanceof B.
   */
  @Override
  public void visitElement(PsiElement element) {
    IElementType elementType = element.getNode().getElementType();
    if (isWhiteSpaceBeforeRequired(elementType)) {
      builder.append(' ');
    }
    builder.append(element.getText());
    if (isWhiteSpaceAfterRequired(elementType)) {
      builder.append(' ');
    }
  }

  /**
   * Skipping whitespace keeps previews on one line; the padding in visitElement restores
   * separation where tokens would otherwise merge.
   */
  public void visitWhiteSpace(PsiWhiteSpace ws) {
  }

  @Override
  public void visitPhpElement(PhpPsiElement psiElement) {
    // Composite PHP elements without their own override are rendered through their children.
    psiElement.acceptChildren(this);
  }

  @Override
  public void visitPhpVariable(Variable variable) {
    builder.append("$");
    builder.append(variable.getName());
  }

  @Override
  public void visitPhpArrayCreationExpression(ArrayCreationExpression expression) {
    boolean shortSyntax = expression.isShortSyntax();
    builder.append(shortSyntax ? "[" : "array(");
    // Any hash or plain element collapses the body to ..., so [1, 2] renders as [...] while an
    // empty array stays [].
    if (PhpPsiUtil.getChildOfType(expression, PhpElementTypes.HASH_ARRAY_ELEMENT) != null ||
        PhpPsiUtil.getChildOfType(expression, PhpElementTypes.ARRAY_VALUE) != null
    ) {
      builder.append("...");
    }
    builder.append(shortSyntax ? "]" : ")");
  }

  @Override
  public void visitPhpArrayAccessExpression(ArrayAccessExpression expression) {
    PsiElement value = expression.getValue();
    if (value != null) value.accept(this);
    builder.append("[");
    PsiElement index = expression.getIndex();
    if (index != null) index.accept(this);
    builder.append("]");
  }

  @Override
  public void visitPhpParameterList(ParameterList parameterList) {
    if (parameterList.getParameters().length > 0) {
      builder.append("...");
    }
  }

  @Override
  public void visitPhpStringLiteralExpression(StringLiteralExpression expression) {
    // Literals are cut to 25 characters, keeping the last 4, before the overall limit applies.
    builder.append(StringUtil.shortenTextWithEllipsis(expression.getText(), 25, 4));
  }

  /**
   * Closures render without their body, e.g. function($x) { return $x; } becomes
   * function(...){...}.
   */
  @Override
  public void visitPhpFunction(Function function) {
    builder.append("function(");
    if (function.getParameters().length > 0) {
      builder.append("...");
    }
    builder.append("){...}");
  }
}
