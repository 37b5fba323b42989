package com.jetbrains.php.completion;

import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Parameter;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Passes all parameters of the enclosing function on as the arguments of a call: "$a, $b".
 */
public class PhpSmartFunctionParametersLookupElement extends PhpLookupElement {
  public PhpSmartFunctionParametersLookupElement(@NotNull Function function) {
    super(function);
    lookupString = Arrays.stream(function.getParameters()).map(p -> "$" + p.getName()).collect(Collectors.joining(", "));
    handler = null;
  }
}
