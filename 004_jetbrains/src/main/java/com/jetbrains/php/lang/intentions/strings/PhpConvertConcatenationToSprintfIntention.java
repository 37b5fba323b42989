/*
 * Offers an intention that rewrites a PHP concatenation into a sprintf call. The sprintf base
 * class supplies the target side, while this class supplies the concatenation source converter,
 * one fixed title and an extra availability check.
 */
package com.jetbrains.php.lang.intentions.strings;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.intentions.strings.converters.PhpConcatenationStringRepresentationConverter;
import com.jetbrains.php.lang.intentions.strings.converters.PhpStringPartDescriptor;
import com.jetbrains.php.lang.intentions.strings.converters.PhpStringRepresentationConverter;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpConvertConcatenationToSprintfIntention extends PhpConvertToSprintfIntentionBase<BinaryExpression> {
  public static final String FIX_NAME = "Convert concatenation to sprintf call";

  @Override
  protected PhpStringRepresentationConverter<BinaryExpression> getFromConverter() {
    return PhpConcatenationStringRepresentationConverter.INSTANCE;
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return FIX_NAME;
  }

  @Override
  @NotNull
  public String getText() {
    return FIX_NAME;
  }

  @Override
  protected boolean isAvailable(Project project,
                                BinaryExpression targetElement,
                                List<PhpStringPartDescriptor> parts) {
    // Rejects concatenations made only of string literals. For example, 'a' . 'b' is refused while
    // 'a' . $x passes. An empty part list also makes allMatch true, so it is refused too.
    return !parts.stream().allMatch(e -> StringLiteralExpression.class.isAssignableFrom(e.getElementClass()));
  }
}
