// Stand-in for the PHP plug-in's PhpCatchConditionInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.ClassReference;

import java.util.Collection;

public interface PhpCatchConditionInstruction extends PhpConditionInstruction {
  Collection<ClassReference> getExceptionTypes();
}
