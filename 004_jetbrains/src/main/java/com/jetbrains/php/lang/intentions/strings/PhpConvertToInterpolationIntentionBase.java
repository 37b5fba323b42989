/*
 * Shared base for intentions whose result is an interpolated string literal: it fixes the target
 * converter and decides availability from the source's parts. Each part must pass
 * possiblePartOfStringInterpolation. The displayed text is then set to the scalar title if every
 * part is a literal or number, and to the interpolation title otherwise.
 */
package com.jetbrains.php.lang.intentions.strings;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.lang.annotator.PhpAnnotatorVisitor;
import com.jetbrains.php.lang.intentions.strings.converters.PhpInterpolationStringRepresentationConverter;
import com.jetbrains.php.lang.intentions.strings.converters.PhpStringPartDescriptor;
import com.jetbrains.php.lang.intentions.strings.converters.PhpStringRepresentationConverter;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public abstract class PhpConvertToInterpolationIntentionBase<F extends PsiElement>
  extends PhpConvertStringRepresentationIntentionBase<F, StringLiteralExpression> {

  @Override
  protected PhpStringRepresentationConverter<StringLiteralExpression> getToConverter() {
    return PhpInterpolationStringRepresentationConverter.INSTANCE;
  }

  @Override
  protected boolean isAvailable(Project project, F targetElement, List<PhpStringPartDescriptor> parts) {
    // A single part that cannot be embedded blocks the whole conversion. An empty part list passes
    // here and then gets the scalar title.
    if (parts.stream().anyMatch(e -> !possiblePartOfStringInterpolation(e))) {
      return false;
    }

    // The text is set during the availability check so the shown title fits the current target.
    // For example, parts 'a' and 1 give the scalar title, while 'a' and $x give the interpolation
    // title.
    setText(
      parts.stream().allMatch(PhpConvertToInterpolationIntentionBase::canBeInlinedIntoInterpolation)
      ? getScalarFixName() : getInterpolationFixName());
    return true;
  }

  @NotNull
  protected abstract String getInterpolationFixName();

  @NotNull
  protected abstract String getScalarFixName();

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getFamilyName() {
    // The family name stays the interpolation title whatever text the last check set.
    return getInterpolationFixName();
  }

  private static boolean possiblePartOfStringInterpolation(PhpStringPartDescriptor e) {
    // Plain function calls with a non-empty name are rejected; method references skip this branch.
    if (FunctionReference.class.isAssignableFrom(e.getElementClass()) && !MethodReference.class.isAssignableFrom(e.getElementClass())) {
      final FunctionReference functionReference = ObjectUtils.tryCast(e.getElement(), FunctionReference.class);
      if (functionReference != null && StringUtil.isNotEmpty(functionReference.getName())) {
        // named function call
        return false;
      }
    }

    if (MemberReference.class.isAssignableFrom(e.getElementClass())) {
      final MemberReference memberReference = ObjectUtils.tryCast(e.getElement(), MemberReference.class);
      if (memberReference instanceof ClassConstantReference) {
        // class constant
        return false;
      }
      if (memberReference != null &&
          memberReference.isStatic() &&
          !(memberReference.getClassReference() instanceof Variable)) {
        // static member accessed through a class reference that is not a variable
        return false;
      }
    }

    // Parts not rejected above are accepted only if they are a literal or number, or if the
    // annotator's rule allows their class with the left-brace token.
    return canBeInlinedIntoInterpolation(e) ||
           PhpAnnotatorVisitor.possiblePartOfStringInterpolation(e.getElementClass(), PhpTokenTypes.chLBRACE);
  }

  private static boolean canBeInlinedIntoInterpolation(PhpStringPartDescriptor e) {
    return StringLiteralExpression.class.isAssignableFrom(e.getElementClass()) ||
           e.getElementType() == PhpElementTypes.NUMBER;
  }
}
