/*
 * Offers an intention that rewrites a PHP sprintf call into a concatenation. The sprintf converter
 * recognises the call and breaks it into parts, the concatenation converter builds the new
 * expression from them, and the shared base performs the replacement.
 */
package com.jetbrains.php.lang.intentions.strings;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.intentions.strings.converters.PhpConcatenationStringRepresentationConverter;
import com.jetbrains.php.lang.intentions.strings.converters.PhpSprintfStringRepresentationConverter;
import com.jetbrains.php.lang.intentions.strings.converters.PhpStringPartDescriptor;
import com.jetbrains.php.lang.intentions.strings.converters.PhpStringRepresentationConverter;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.FunctionReference;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpConvertSprintfToConcatenationIntention extends PhpConvertStringRepresentationIntentionBase<FunctionReference, BinaryExpression> {
  public static final String FIX_NAME = "Convert sprintf call to concatenation";

  @Override
  protected PhpStringRepresentationConverter<FunctionReference> getFromConverter() {
    return PhpSprintfStringRepresentationConverter.INSTANCE;
  }

  @Override
  protected PhpStringRepresentationConverter<BinaryExpression> getToConverter() {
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
  protected boolean isAvailable(Project project, FunctionReference targetElement, List<PhpStringPartDescriptor> parts) {
    // Needs at least two parts so the concatenation has operands to join. A call whose parts
    // reduce to a single element is left alone, since one part would produce no concatenation
    // operator at all.
    return parts.size() > 1;
  }
}
