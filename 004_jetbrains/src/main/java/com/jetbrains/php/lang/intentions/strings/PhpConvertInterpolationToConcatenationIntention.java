/*
 * Offers an intention that turns an interpolated PHP string literal into a concatenation. The
 * interpolation converter finds the literal and splits it into parts, and the concatenation
 * converter builds the replacement that the shared base's invoke puts in place.
 */
package com.jetbrains.php.lang.intentions.strings;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.intentions.strings.converters.PhpConcatenationStringRepresentationConverter;
import com.jetbrains.php.lang.intentions.strings.converters.PhpInterpolationStringRepresentationConverter;
import com.jetbrains.php.lang.intentions.strings.converters.PhpStringPartDescriptor;
import com.jetbrains.php.lang.intentions.strings.converters.PhpStringRepresentationConverter;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpConvertInterpolationToConcatenationIntention extends PhpConvertStringRepresentationIntentionBase<StringLiteralExpression, BinaryExpression> {
  public static final String FIX_NAME = "Convert string interpolation to concatenation";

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
  protected PhpStringRepresentationConverter<StringLiteralExpression> getFromConverter() {
    return PhpInterpolationStringRepresentationConverter.INSTANCE;
  }

  @Override
  protected PhpStringRepresentationConverter<BinaryExpression> getToConverter() {
    return PhpConcatenationStringRepresentationConverter.INSTANCE;
  }

  @Override
  protected boolean isAvailable(Project project,
                                StringLiteralExpression targetElement,
                                List<PhpStringPartDescriptor> parts) {
    // Requires at least two parts, because one part would leave nothing to join. A literal split
    // into text plus one variable gives two parts and passes, while a literal yielding a single
    // part is not offered.
    return parts.size() > 1;
  }
}
