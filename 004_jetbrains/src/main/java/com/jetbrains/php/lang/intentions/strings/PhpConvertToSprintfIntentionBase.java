/*
 * Fixes the target of a string-representation conversion to a sprintf call; the source form F and
 * the rest of the conversion come from the base class and its subclasses.
 */
package com.jetbrains.php.lang.intentions.strings;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.intentions.strings.converters.PhpSprintfStringRepresentationConverter;
import com.jetbrains.php.lang.intentions.strings.converters.PhpStringRepresentationConverter;
import com.jetbrains.php.lang.psi.elements.FunctionReference;

/**
 * Converts an element of form F into a sprintf call.
 */
public abstract class PhpConvertToSprintfIntentionBase<F extends PsiElement>
  extends PhpConvertStringRepresentationIntentionBase<F, FunctionReference> {

  @Override
  protected PhpStringRepresentationConverter<FunctionReference> getToConverter() {
    // The same shared converter instance is returned on every call.
    return PhpSprintfStringRepresentationConverter.INSTANCE;
  }
}
