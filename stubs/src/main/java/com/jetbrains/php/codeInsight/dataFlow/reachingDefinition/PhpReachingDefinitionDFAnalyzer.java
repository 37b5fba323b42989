// Stand-in for the PHP plug-in's PhpReachingDefinitionDFAnalyzer: only the members this code base calls.
package com.jetbrains.php.codeInsight.dataFlow.reachingDefinition;

import com.intellij.openapi.util.Ref;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpConditionInstruction;

public interface PhpReachingDefinitionDFAnalyzer {
  Result performDFA(PhpConditionInstruction instruction);

  interface Result {
    boolean apply(Ref<Boolean> canBeDefined, Ref<Boolean> canBeUndefined);
  }
}
