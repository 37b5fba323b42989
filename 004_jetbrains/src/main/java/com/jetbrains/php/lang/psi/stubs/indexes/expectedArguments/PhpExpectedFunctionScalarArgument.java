/*
 * Records one expected argument given as raw literal source text, such as a quoted string or a
 * number, which has no declaration to resolve to.
 */
package com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpExpectedFunctionScalarArgument extends PhpExpectedFunctionArgument {
  @NotNull private final String myValue;

  public PhpExpectedFunctionScalarArgument(@NotNull String value, int paramIndex, int argIndex, @Nullable String argumentsSet, boolean required) {
    super(paramIndex, argIndex, argumentsSet, required);
    myValue = value;
  }

  @Nullable
  @Override
  public PhpNamedElement getNamedElement(@NotNull Project project) {
    // A literal never maps to a declaration, so this always returns null.
    return null;
  }

  @NotNull
  @Override
  public String getValue() {
    return myValue;
  }

  public boolean isStringLiteral() {
    // The value keeps its source quotes, so a value of 'a' counts as a string literal while 42
    // does not; an empty value gives false.
    return StringUtil.startsWithChar(myValue, '\'') || StringUtil.startsWithChar(myValue, '"');
  }
}
