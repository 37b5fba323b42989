/*
 * Offers an intention that rewrites a PHP sprintf call into an interpolated string literal. It
 * supplies the sprintf source converter and two titles to the interpolation base, which chooses
 * between them for each target.
 */
package com.jetbrains.php.lang.intentions.strings;

import com.jetbrains.php.lang.intentions.strings.converters.PhpSprintfStringRepresentationConverter;
import com.jetbrains.php.lang.intentions.strings.converters.PhpStringRepresentationConverter;
import com.jetbrains.php.lang.psi.elements.FunctionReference;

import org.jetbrains.annotations.NotNull;

public class PhpConvertSprintfToInterpolationIntention extends PhpConvertToInterpolationIntentionBase<FunctionReference> {
  public static final String FIX_NAME = "Convert sprintf call to string interpolation";
  /**
   * Shown instead of FIX_NAME when every part is a string literal or number, so the output is a
   * plain scalar string.
   */
  public static final String SCALAR_FIX_NAME = "Convert sprintf call to scalar value";

  @Override
  protected PhpStringRepresentationConverter<FunctionReference> getFromConverter() {
    return PhpSprintfStringRepresentationConverter.INSTANCE;
  }

  @Override
  @NotNull
  protected String getInterpolationFixName() {
    return FIX_NAME;
  }

  @Override
  @NotNull
  protected String getScalarFixName() {
    return SCALAR_FIX_NAME;
  }
}
