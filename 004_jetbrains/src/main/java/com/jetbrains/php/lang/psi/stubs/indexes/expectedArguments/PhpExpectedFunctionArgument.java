package com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One value that a function's argument (or its return value) is expected to take, as registered
 * in a meta file: the argument position, its order among the values, the argument set it came
 * from and whether it is a flag of a bit expression.
 */
public abstract class PhpExpectedFunctionArgument {
  private final int myArgumentIndex;
  private final int myOrder;
  @Nullable private final String myArgumentSet;
  private final boolean myFlag;

  protected PhpExpectedFunctionArgument(int argumentIndex, int order, @Nullable String argumentSet, boolean flag) {
    myArgumentIndex = argumentIndex;
    myOrder = order;
    myArgumentSet = argumentSet;
    myFlag = flag;
  }

  @NotNull
  public abstract String getValue();

  @Nullable
  public abstract PhpNamedElement getNamedElement(@NotNull Project project);

  public int getArgumentIndex() {
    return myArgumentIndex;
  }

  public int getOrder() {
    return myOrder;
  }

  @Nullable
  public String getArgumentSet() {
    return myArgumentSet;
  }

  public boolean isFlag() {
    return myFlag;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PhpExpectedFunctionArgument that = (PhpExpectedFunctionArgument)o;
    return myArgumentIndex == that.myArgumentIndex && myOrder == that.myOrder && myFlag == that.myFlag &&
           Objects.equals(myArgumentSet, that.myArgumentSet) && getValue().equals(that.getValue());
  }

  @Override
  public int hashCode() {
    return Objects.hash(getValue(), myArgumentIndex, myOrder, myArgumentSet, myFlag);
  }
}
