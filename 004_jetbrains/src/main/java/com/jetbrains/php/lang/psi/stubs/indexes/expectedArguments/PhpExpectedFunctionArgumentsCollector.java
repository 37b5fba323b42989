/*
 * Walks call instructions in a control flow and records the expected-argument meta calls. A call
 * named "expectedArguments" whose first parameter is a function or method reference qualifies. The
 * target's FQN becomes the key, and the second parameter is parsed as the argument position. The
 * values come either from a named set looked up in the registered-arguments map, or from each
 * remaining parameter. The results are appended to the caller-supplied output map. Both maps are
 * shared with the caller, and only the output map is written here.
 */
package com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments;

import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCallInstruction;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects function arguments based on call control flow instructions.
 */
class PhpExpectedFunctionArgumentsCollector extends PhpControlFlowUtil.PhpRecursiveInstructionProcessor {
  private static final String POSSIBLE_ARGUMENTS_NAME = "expectedArguments";
  private static final String ARGUMENTS_SET_FUNCTION_NAME = "argumentsSet";
  /**
   * Output map keyed by target FQN. Each matching call adds to the existing collection for that
   * key and never replaces it.
   */
  protected final Map<String, Collection<PhpExpectedFunctionArgument>> myMap;
  /**
   * Named argument sets, keyed by set name. They are only read here and must be filled before
   * processing starts.
   */
  protected final Map<String, Collection<PhpExpectedFunctionArgument>> myRegisteredArguments;

  PhpExpectedFunctionArgumentsCollector(Map<String, Collection<PhpExpectedFunctionArgument>> map,
                                        Map<String, Collection<PhpExpectedFunctionArgument>> registeredArguments) {
    myMap = map;
    myRegisteredArguments = registeredArguments;
  }

  @Override
  public boolean processPhpCallInstruction(PhpCallInstruction instruction) {
    FunctionReference targetFunctionReference = getMetaFunctionReferenceWithName(instruction, POSSIBLE_ARGUMENTS_NAME);
    if (targetFunctionReference == null) return true;

    PsiElement[] parameters = instruction.getFunctionReference().getParameters();
    // A meta call needs a target, an index and at least one value. For example,
    // expectedArguments(\f(), 0, 'a', 'b') has four parameters, index 0 and the values 'a' and
    // 'b'.
    if (parameters.length < 3) return true;
    String fqn = getFQN(targetFunctionReference);
    if (fqn != null) {
      int argumentIndex = getExpectedArgumentIndexValue(parameters[1]);
      Collection<PhpExpectedFunctionArgument> arguments = getExpectedArguments(Arrays.copyOfRange(parameters, 2, parameters.length),
                                                                               argumentIndex);
      myMap.computeIfAbsent(fqn, k -> ContainerUtil.newSmartList()).addAll(arguments);
    }
    // Matching calls also continue to the base processor, just as they do when the FQN is null.
    return super.processPhpCallInstruction(instruction);
  }

  @Nullable
  protected FunctionReference getMetaFunctionReferenceWithName(PhpCallInstruction instruction, String name) {
    FunctionReference reference = instruction.getFunctionReference();
    if (!PhpExpectedFunctionArgumentsIndex.metaFunctionWithName(reference, name)) return null;
    PsiElement[] parameters = reference.getParameters();
    // A call with no parameters has no target and is not treated as a meta call.
    if (parameters.length < 1) return null;
    return ObjectUtils.tryCast(parameters[0], FunctionReference.class);
  }

  @Nullable
  public static String getFQN(FunctionReference targetFunctionReference) {
    // A method reference whose class reference is a PhpReference is keyed as the class FQN, then
    // '.', then the method name. Other method references fall through and use the reference's own
    // FQN.
    if (targetFunctionReference instanceof MethodReference) {
      PhpReference classReference = ObjectUtils.tryCast(((MethodReference)targetFunctionReference).getClassReference(), PhpReference.class);
      if (classReference != null) {
        return PhpCodeInsightUtil.getImmediateFQN(classReference) + '.' + targetFunctionReference.getName();
      }
    }
    return PhpCodeInsightUtil.getImmediateFQN(targetFunctionReference);
  }

  protected Collection<PhpExpectedFunctionArgument> getExpectedArguments(PsiElement[] parameters, int argumentIndex) {
    // An index that could not be parsed arrives as -1, and no arguments are recorded for it.
    if (argumentIndex < 0) return Collections.emptyList();
    // When the first value is an argumentsSet(...) call, any later values are ignored and the
    // set's contents are used instead.
    FunctionReference argumentsSet = ObjectUtils.tryCast(parameters[0], FunctionReference.class);
    if (argumentsSet != null && PhpExpectedFunctionArgumentsIndex.metaFunctionWithName(argumentsSet, ARGUMENTS_SET_FUNCTION_NAME)) { //construct argumentMap from arguments_set
      StringLiteralExpression argumentsSetName = ObjectUtils.tryCast(ArrayUtil.getFirstElement(argumentsSet.getParameters()), StringLiteralExpression.class);
      if (argumentsSetName != null) {
        // Registered arguments are copied with this call's index but keep their order, set and
        // flag. An unknown set name yields an empty list.
        return ContainerUtil.map(getRegisteredArguments(argumentsSetName.getContents()),
                                 argument -> copyWithIndex(argument, argumentIndex));
      }
      else
        return Collections.emptySet();
    }
    else { //construct argumentMap using argument elements
      List<PhpExpectedFunctionArgument> expectedFunctionArguments = new ArrayList<>(parameters.length);
      // The order passed for each value is its position among the values. In the example above,
      // 'a' gets order 0 and 'b' gets order 1.
      for (int i = 0; i < parameters.length; i++) {
        expectedFunctionArguments.addAll(PhpExpectedFunctionArgumentsIndex.getExpectedFunctionArguments(parameters[i], argumentIndex, i, null));
      }
      return expectedFunctionArguments;
    }
  }

  private Collection<PhpExpectedFunctionArgument> getRegisteredArguments(String name) {
    return myRegisteredArguments.getOrDefault(name, Collections.emptyList());
  }

  @NotNull
  private static PhpExpectedFunctionArgument copyWithIndex(@NotNull PhpExpectedFunctionArgument argument, int argumentIndex) {
    // The CLASS_CONSTANT branch casts to the class-constant subtype, so getKind must report that
    // kind only for that subtype. Every kind other than the two named ones becomes a scalar
    // argument.
    switch (PhpExpectedFunctionArgumentsIndex.getKind(argument)) {
      case CONSTANT:
        return new PhpExpectedFunctionConstantArgument(argument.getValue(),
                                                       argumentIndex,
                                                       argument.getOrder(),
                                                       argument.getArgumentSet(),
                                                       argument.isFlag());
      case CLASS_CONSTANT:
        PhpExpectedFunctionClassConstantArgument classConstantArgument = (PhpExpectedFunctionClassConstantArgument)argument;
        return new PhpExpectedFunctionClassConstantArgument(classConstantArgument.getClassFqn(),
                                                            classConstantArgument.getConstantName(),
                                                            argumentIndex,
                                                            argument.getOrder(),
                                                            argument.getArgumentSet(),
                                                            argument.isFlag());
      default:
        return new PhpExpectedFunctionScalarArgument(argument.getValue(),
                                                     argumentIndex,
                                                     argument.getOrder(),
                                                     argument.getArgumentSet(),
                                                     argument.isFlag());
    }
  }

  private static int getExpectedArgumentIndexValue(PsiElement expectedArgumentIndex) {
    try {
      // Only plain integer literal text parses. For example, "2" gives 2, while "$i" or "1 + 1"
      // gives -1. The text "-1" also gives -1, which is likewise treated as having no arguments.
      return Integer.parseInt(expectedArgumentIndex.getText());
    }
    catch (NumberFormatException e) {
      return -1;
    }
  }
}
