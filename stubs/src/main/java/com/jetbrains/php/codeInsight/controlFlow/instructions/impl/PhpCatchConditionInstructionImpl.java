// Stand-in for the PHP plug-in's PhpCatchConditionInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCatchConditionInstruction;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Variable;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCatchConditionInstructionImpl extends PhpConditionInstructionImpl implements PhpCatchConditionInstruction {
  private final Collection<ClassReference> myExceptionTypes;

  public PhpCatchConditionInstructionImpl(@NotNull Collection<ClassReference> exceptionTypes, @Nullable Variable exception, boolean result) {
    // The caught variable, which may be null, serves as both the condition and the anchor.
    super(exception, result);
    myExceptionTypes = exceptionTypes;
  }

  @Override
  public Collection<ClassReference> getExceptionTypes() {
    return myExceptionTypes;
  }
}
