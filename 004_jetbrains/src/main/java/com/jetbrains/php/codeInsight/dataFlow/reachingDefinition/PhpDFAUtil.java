/*
 * Static helpers for reaching-definition data-flow work: union and split of sets of variable
 * names, an all-empty test, and two drivers that walk backwards from an instruction. Each driver
 * visits predecessors through PhpControlFlowUtil, skipping initial back edges. At each condition
 * instruction that has a condition, it runs the given analyzer, and the analyzer's result updates
 * the two shared Ref flags. One driver asks about a named variable, and the other uses an analyzer
 * whose result needs no name.
 */
package com.jetbrains.php.codeInsight.dataFlow.reachingDefinition;

import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpConditionInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final public class PhpDFAUtil {
  private PhpDFAUtil() {
  }

  /**
   * Both sets are added to the caller's output set, which is not cleared first, so its earlier
   * contents stay and duplicates collapse by that set's own equality.
   */
  public static void union(@NotNull Set<? extends CharSequence> a, @NotNull Set<? extends CharSequence> b, @NotNull Set<? super CharSequence> union) {
    union.addAll(a);
    union.addAll(b);
  }

  /**
   * Splits a against b in one pass: each element of a goes to intersection if b contains it, or to
   * aMinusB otherwise, and elements found only in b are ignored. For example, a={x,y} and b={y,z}
   * add y to intersection and x to aMinusB; neither output is cleared first.
   */
  public static void intersect(@NotNull Set<? extends CharSequence> a, @NotNull Set<? extends CharSequence> b,
                               @NotNull Set<? super CharSequence> intersection, @NotNull Set<? super CharSequence> aMinusB) {
    for (CharSequence variable : a) {
      if (b.contains(variable)) {
        intersection.add(variable);
      }
      else {
        aMinusB.add(variable);
      }
    }
  }

  /**
   * Returns true when every collection is empty, and also when none are passed, and stops at the
   * first non-empty one.
   */
  public static boolean isAndEmpty(@NotNull Collection... collections) {
    for (Collection collection : collections) {
      if (!collection.isEmpty()) return false;
    }
    return true;
  }

  public static void performReachingDefinitions(@NotNull final PhpInstruction instruction,
                                                   @NotNull final Ref<Boolean> canBeDefined,
                                                   @NotNull final Ref<Boolean> canBeUndefined,
                                                   @NotNull final String name,
                                                   @NotNull final PhpReachingDefinitionsDFAnalyzer dfAnalyzer) {

    PhpControlFlowUtil.processPredecessorsIgnoreInitialBackEdges(instruction, false, new PhpInstructionProcessor() {
      @Override
      public boolean processConditionInstruction(PhpConditionInstruction instruction) {
        PsiElement condition = instruction.getCondition();
        // A condition instruction without a condition expression gives the analyzer nothing to
        // work on, so it is passed over with true.
        if (condition == null) return true;

        PhpReachingDefinitionsDFAnalyzer.Result dfaResult = dfAnalyzer.performDFA(instruction);

        // The result folds its facts about name into canBeDefined and canBeUndefined, and its
        // boolean is handed back to the predecessor walk.
        return dfaResult.apply(name, canBeDefined, canBeUndefined);
      }
    });
  }

  public static void performReachingDefinition(@NotNull final PhpInstruction instruction,
                                               @NotNull final Ref<Boolean> canBeDefined,
                                               @NotNull final Ref<Boolean> canBeUndefined,
                                               @NotNull final PhpReachingDefinitionDFAnalyzer dfAnalyzer) {

    PhpControlFlowUtil.processPredecessorsIgnoreInitialBackEdges(instruction, false, new PhpInstructionProcessor() {
      @Override
      public boolean processConditionInstruction(PhpConditionInstruction instruction) {
        PsiElement condition = instruction.getCondition();
        if (condition == null) return true;

        PhpReachingDefinitionDFAnalyzer.Result dfaResult = dfAnalyzer.performDFA(instruction);

        // Same as above, but the result needs no variable name.
        return dfaResult.apply(canBeDefined, canBeUndefined);
      }
    });
  }
}
