/*
 * Holds an expected argument that names a class constant as a class FQN plus a constant name,
 * while the base class keeps the argument index, order, set name and flag. `getNamedElement`
 * resolves it through the PHP index: among all classes found for the FQN, it returns the first
 * matching own field that is a constant. The index externalizer stores the two name parts
 * separately, while `getValue` joins them into one string.
 */
package com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpExpectedFunctionClassConstantArgument extends PhpExpectedFunctionArgument {
  @NotNull
  private final String myClassFqn;

  @NotNull
  private final String myConstantName;

  public PhpExpectedFunctionClassConstantArgument(@NotNull String classFqn,
                                                  @NotNull String constantName,
                                                  int argumentIndex,
                                                  int order,
                                                  @Nullable String argumentSet,
                                                  boolean flag) {
    super(argumentIndex, order, argumentSet, flag);
    myClassFqn = classFqn;
    myConstantName = constantName;
  }

  @Nullable
  @Override
  public PhpNamedElement getNamedElement(@NotNull Project project) {
    PhpIndex index = PhpIndex.getInstance(project);
    // Classes are visited in the order the index returns them. The first non-null field that is a
    // constant wins, and the result is null when no class has one.
    return StreamEx.of(index.getAnyByFQN(myClassFqn))
                   .map(phpClass -> phpClass.findOwnFieldByName(myConstantName, true))
                   .nonNull()
                   .findFirst(Field::isConstant)
                   .orElse(null);
  }

  @NotNull
  @Override
  public String getValue() {
    // For class `\Foo` and constant `BAR`, this yields `\Foo.BAR`.
    return myClassFqn + "." + myConstantName;
  }

  @NotNull
  public String getClassFqn() {
    return myClassFqn;
  }

  @NotNull
  public String getConstantName() {
    return myConstantName;
  }
}
