/*
 * Offers an intention that rewrites a PHP concatenation (a BinaryExpression) into an interpolated
 * string literal. It plugs the concatenation converter into the interpolation base class, which
 * picks one of the two titles below for each target.
 */
package com.jetbrains.php.lang.intentions.strings;

import com.jetbrains.php.lang.intentions.strings.converters.PhpConcatenationStringRepresentationConverter;
import com.jetbrains.php.lang.intentions.strings.converters.PhpStringRepresentationConverter;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;

import org.jetbrains.annotations.NotNull;

public class PhpConvertConcatenationToInterpolationIntention extends PhpConvertToInterpolationIntentionBase<BinaryExpression> {
  public static final String INTERPOLATION_FIX_NAME = "Convert concatenation to string interpolation";
  /**
   * Title the base shows when every part is a string literal or number, so the result embeds no
   * expressions.
   */
  public static final String SCALAR_FIX_NAME = "Convert concatenation to scalar value";

  @Override
  protected PhpStringRepresentationConverter<BinaryExpression> getFromConverter() {
    return PhpConcatenationStringRepresentationConverter.INSTANCE;
  }

  @Override
  @NotNull
  protected String getInterpolationFixName() {
    return INTERPOLATION_FIX_NAME;
  }

  @Override
  @NotNull
  protected String getScalarFixName() {
    return SCALAR_FIX_NAME;
  }
}
