/*
 * Records one expected argument whose value is a constant's fully qualified name, and resolves
 * that name through the project's PHP index when a named element is needed.
 */
package com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpExpectedFunctionConstantArgument extends PhpExpectedFunctionArgument {

  @NotNull private final String myFqn;

  public PhpExpectedFunctionConstantArgument(@NotNull String constantFqn, int paramIndex, int argIndex, @Nullable String argumentsSet, boolean required) {
    super(paramIndex, argIndex, argumentsSet, required);
    myFqn = constantFqn;
  }

  @Nullable
  @Override
  public PhpNamedElement getNamedElement(@NotNull Project project) {
    // The index lookup can find several constants with the same name, and the first one is
    // returned; if none are found the result is null.
    return ContainerUtil.getFirstItem(PhpIndex.getInstance(project).getConstantsByFQN(myFqn));
  }

  @NotNull
  @Override
  public String getValue() {
    return myFqn;
  }
}
