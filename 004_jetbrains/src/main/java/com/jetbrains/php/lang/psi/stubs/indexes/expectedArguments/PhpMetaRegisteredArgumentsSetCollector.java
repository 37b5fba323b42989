/*
 * Collects the argument sets declared by registerArgumentsSet meta calls in one PHP file, keyed by
 * the set name taken from the first, string-literal argument. Each later argument is turned into
 * expected arguments tagged with that set name. The map it fills is read after processing, by the
 * return-value index.
 */
package com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments;

import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCallInstruction;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

class PhpMetaRegisteredArgumentsSetCollector extends PhpInstructionProcessor {
  private static final String REGISTER_ARGUMENTS_SET_NAME = "registerArgumentsSet";

  private final Map<String, Collection<PhpExpectedFunctionArgument>> myRegisteredArguments = new THashMap<>();

  @Override
  public boolean processPhpCallInstruction(PhpCallInstruction callInstruction) {
    FunctionReference reference = callInstruction.getFunctionReference();
    // Only the registerArgumentsSet meta call is handled; every other call is skipped.
    if (!PhpExpectedFunctionArgumentsIndex.metaFunctionWithName(reference, REGISTER_ARGUMENTS_SET_NAME)) return true;

    PsiElement[] parameters = reference.getParameters();
    // The call needs a name plus at least one value.
    if (parameters.length < 2) return true;

    // A name that is not a string literal, such as a variable, means the call is ignored.
    StringLiteralExpression name = ObjectUtils.tryCast(parameters[0], StringLiteralExpression.class);
    if (name == null) return true;

    List<PhpExpectedFunctionArgument> expectedFunctionArguments = new ArrayList<>(parameters.length - 1);
    String value = name.getContents();
    // Each value gets param index 0 and its zero-based position i - 1 among the values, so in
    // registerArgumentsSet('s', A, B), A gets 0 and B gets 1.
    for (int i = 1; i < parameters.length; i++) {
      expectedFunctionArguments.addAll(PhpExpectedFunctionArgumentsIndex.getExpectedFunctionArguments(parameters[i], 0, i - 1, value));
    }
    // A later registration under the same name replaces the earlier one.
    myRegisteredArguments.put(value, expectedFunctionArguments);

    return true;
  }

  public Map<String, Collection<PhpExpectedFunctionArgument>> getRegisteredArguments() {
    // The live map is returned, so it reflects only the calls processed so far.
    return myRegisteredArguments;
  }
}
