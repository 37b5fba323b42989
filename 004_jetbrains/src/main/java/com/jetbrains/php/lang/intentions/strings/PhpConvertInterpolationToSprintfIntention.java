/*
 * Offers an intention that rewrites an interpolated PHP string literal into a sprintf call. This
 * class supplies only the interpolation source converter and one fixed title, used as both family
 * name and text; the sprintf base class supplies the rest.
 */
package com.jetbrains.php.lang.intentions.strings;

import com.jetbrains.php.lang.intentions.strings.converters.PhpInterpolationStringRepresentationConverter;
import com.jetbrains.php.lang.intentions.strings.converters.PhpStringRepresentationConverter;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpConvertInterpolationToSprintfIntention extends PhpConvertToSprintfIntentionBase<StringLiteralExpression> {
  public static final String FIX_NAME = "Convert string interpolation to sprintf call";

  @Override
  protected PhpStringRepresentationConverter<StringLiteralExpression> getFromConverter() {
    return PhpInterpolationStringRepresentationConverter.INSTANCE;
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
}
