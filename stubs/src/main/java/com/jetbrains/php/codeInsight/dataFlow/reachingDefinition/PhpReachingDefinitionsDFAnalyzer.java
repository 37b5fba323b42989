// Stand-in for the PHP plug-in's PhpReachingDefinitionsDFAnalyzer: only the members this code base calls.
package com.jetbrains.php.codeInsight.dataFlow.reachingDefinition;

import com.intellij.openapi.util.Ref;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpConditionInstruction;

public interface PhpReachingDefinitionsDFAnalyzer {
  Result performDFA(PhpConditionInstruction instruction);

  interface Result {
    boolean apply(String name, Ref<Boolean> canBeDefined, Ref<Boolean> canBeUndefined);
  }
}
