/*
 * Splits a PHP concatenation chain into its operands and rebuilds a chain from parts, as the
 * concatenation side of the string representation converters. getTargetElement climbs to the
 * outermost binary expression, and isAvailable accepts it only if it is a `.` operation.
 * getStringParts then recursively flattens nested concatenations left to right, stripping
 * parentheses around each operand. createExpression goes the other way by joining part texts with
 * " . " and reparsing them.
 */
package com.jetbrains.php.lang.intentions.strings.converters;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;

import java.util.Collections;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpConcatenationStringRepresentationConverter implements PhpStringRepresentationConverter<BinaryExpression> {
  public static final PhpConcatenationStringRepresentationConverter INSTANCE = new PhpConcatenationStringRepresentationConverter();
  /**
   * Bounds recursion depth: a node reached at depth 200 is returned whole as one part, even if it
   * is itself a concatenation, which caps stack use on very long chains.
   */
  private static final int RECURSION_LIMIT = 200;

  @NotNull
  @Override
  public List<PhpStringPartDescriptor> getStringParts(@NotNull BinaryExpression expression) {
    return getStringPartsInner(expression, 0);
  }

  @NotNull
  private static List<PhpStringPartDescriptor> getStringPartsInner(@NotNull PsiElement expression, int recursionDepth) {
    if (recursionDepth >= RECURSION_LIMIT) {
      return Collections.singletonList(new PhpStringPartDescriptorImpl(expression));
    }
    if (isConcatenation(expression)) {
      List<PhpStringPartDescriptor> elements = ContainerUtil.newSmartList();
      // Unwrapping lets `'a' . ('b' . 'c')` flatten into three parts; a missing operand in
      // incomplete code such as `'a' .` is simply skipped.
      PsiElement leftOperand = unparenthesize(((BinaryExpression)expression).getLeftOperand());
      if (leftOperand != null) {
        elements.addAll(getStringPartsInner(leftOperand, recursionDepth + 1));
      }
      PsiElement rightOperand = unparenthesize(((BinaryExpression)expression).getRightOperand());
      if (rightOperand != null) {
        elements.addAll(getStringPartsInner(rightOperand, recursionDepth + 1));
      }
      return elements;
    }
    return Collections.singletonList(new PhpStringPartDescriptorImpl(expression));
  }

  @Override
  public boolean isAvailable(@NotNull BinaryExpression expression) {
    return isConcatenation(expression);
  }

  @NotNull
  @Override
  public BinaryExpression createExpression(@NotNull Project project, @NotNull List<PsiElement> parts) {
    // For example, parts `'a'` and `$b` give the text "'a' . $b", which is parsed as a file, and
    // the first binary expression in it is returned.
    String text = StreamEx.of(parts).map(PsiElement::getText).joining(" . ");
    return PsiTreeUtil.findChildOfType(PhpPsiElementFactory.createPsiFileFromText(project, text), BinaryExpression.class);
  }

  @Nullable
  @Override
  public BinaryExpression getTargetElement(@NotNull PsiElement element) {
    // climbs to the outermost enclosing binary expression
    PsiElement parent = element;
    while (true) {
      // The outermost binary expression need not be a concatenation; in `'a' . 'b' == $x` it is
      // the comparison, which isAvailable then rejects.
      BinaryExpression expression = (BinaryExpression)PhpPsiUtil.getParentByCondition(parent, BinaryExpression.class::isInstance);
      // Returns the last binary expression reached, or the element itself cast to
      // BinaryExpression, which gives null for any other element.
      if (expression == null) return ObjectUtils.tryCast(parent, BinaryExpression.class);
      parent = expression;
    }
  }

  public static boolean isConcatenation(@Nullable PsiElement element) {
    return (element instanceof BinaryExpression && ((BinaryExpression)element).getOperationType() == PhpTokenTypes.opCONCAT);
  }

  @Nullable
  private static PsiElement unparenthesize(@Nullable PsiElement element){
    return element instanceof ParenthesizedExpression ? ((ParenthesizedExpression)element).extract() : element;
  }
}
