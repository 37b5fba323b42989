package com.jetbrains.php.codeInsight.controlFlow;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpClassDeclarationInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpFunctionDeclarationInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpStatementInstruction;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.Variable;

import java.util.ArrayDeque;
import java.util.BitSet;
import java.util.Collection;
import java.util.Deque;
import java.util.function.BiPredicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks over the instructions that {@link PhpControlFlowBuilder} builds. A walk hands each instruction it reaches once to the
 * processor; where the processor answers false, the walk goes no further along that path, and the other paths go on. A back
 * edge leads from an instruction to one numbered no later than itself, as a loop's end leads to its start.
 */
public final class PhpControlFlowUtil {
  private PhpControlFlowUtil() {
  }

  /** Every instruction of the flow in order, till the processor answers false. */
  public static void processFlow(@Nullable PhpControlFlow flow, @NotNull PhpInstructionProcessor processor) {
    if (flow == null) return;
    for (PhpInstruction instruction : flow.getInstructions()) {
      if (!instruction.process(processor)) return;
    }
  }

  /** The flows of the file and of the namespaces in it, whose code holds a flow of its own. */
  public static void processFile(@NotNull PhpFile file, @NotNull PhpInstructionProcessor processor) {
    processFlow(file.getControlFlow(), processor);
    for (PsiElement child = file.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof PhpNamespace) processFlow(((PhpNamespace)child).getControlFlow(), processor);
    }
  }

  /** The instructions that follow the instruction on any path, loops taken. */
  public static void processSuccessors(@NotNull PhpInstruction instruction, boolean includeFirst, @NotNull PhpInstructionProcessor processor) {
    walk(instruction, includeFirst, processor, true, (from, to) -> true);
  }

  /** The instructions that lead to the instruction, on paths that take no back edge. */
  public static void processPredecessorsIgnoreBackEdges(@NotNull PhpInstruction instruction, boolean includeFirst,
                                                        @NotNull PhpInstructionProcessor processor) {
    walk(instruction, includeFirst, processor, false, (from, to) -> to.num() < from.num());
  }

  /**
   * The instructions that lead to the instruction, but not through the loops around it: a back edge is taken only where it
   * comes from an instruction before the first one, that is, in a loop that ends before it.
   */
  public static void processPredecessorsIgnoreInitialBackEdges(@NotNull PhpInstruction instruction, boolean includeFirst,
                                                               @NotNull PhpInstructionProcessor processor) {
    walk(instruction, includeFirst, processor, false, (from, to) -> to.num() < instruction.num());
  }

  private static void walk(@NotNull PhpInstruction first, boolean includeFirst, @NotNull PhpInstructionProcessor processor, boolean forward,
                           @NotNull BiPredicate<PhpInstruction, PhpInstruction> follow) {
    BitSet seen = new BitSet();
    Deque<PhpInstruction> toVisit = new ArrayDeque<>();
    seen.set(first.num());
    if (includeFirst && !first.process(processor)) return;
    toVisit.add(first);
    while (!toVisit.isEmpty()) {
      PhpInstruction from = toVisit.poll();
      Collection<PhpInstruction> next = forward ? from.getSuccessors() : from.getPredecessors();
      for (PhpInstruction to : next) {
        if (to.num() < 0 || seen.get(to.num()) || !follow.test(from, to)) continue;
        seen.set(to.num());
        if (to.process(processor)) toVisit.add(to);
      }
    }
  }

  /** The statement's instruction in the flow, or null. */
  @Nullable
  public static PhpStatementInstruction getStatementInstruction(@NotNull PhpControlFlow flow, @NotNull Statement statement) {
    for (PhpInstruction instruction : flow.getInstructions()) {
      if (instruction instanceof PhpStatementInstruction && ((PhpStatementInstruction)instruction).getStatement() == statement) {
        return (PhpStatementInstruction)instruction;
      }
    }
    return null;
  }

  /** The instruction of the class that accesses the variable, in the flow of the scope the variable stands in, or null. */
  @Nullable
  public static <T extends PhpInstruction> T getAccessInstruction(@NotNull Variable variable, @NotNull Class<T> instructionClass) {
    PhpScopeHolder scopeHolder = PhpPsiUtil.getScopeHolder(variable);
    PhpControlFlow flow = scopeHolder == null ? null : scopeHolder.getControlFlow();
    if (flow == null) return null;
    for (PhpInstruction instruction : flow.getInstructions()) {
      if (instructionClass.isInstance(instruction) && instruction.getAnchor() == variable) return instructionClass.cast(instruction);
    }
    return null;
  }

  /**
   * Whether the variable of the instruction is bound by reference in the scope ("&amp;$a", global, a by-reference
   * parameter), so that what is written to it is seen outside the code that writes it.
   */
  public static boolean isReferenced(@NotNull PhpScopeHolder scopeHolder, @NotNull PhpAccessVariableInstruction instruction) {
    CharSequence name = instruction.getVariableName();
    if (scopeHolder instanceof Function) {
      for (Parameter parameter : ((Function)scopeHolder).getParameters()) {
        if (parameter.isPassByRef() && PhpLangUtil.equalsVariableNames(name, parameter.getName())) return true;
      }
    }
    boolean[] referenced = {false};
    processFlow(scopeHolder.getControlFlow(), new PhpInstructionProcessor() {
      @Override
      public boolean processAccessVariableInstruction(PhpAccessVariableInstruction access) {
        PhpAccessInstruction.Access kind = access.getAccess();
        referenced[0] = (kind.isReadRef() || kind.isWriteRef()) && PhpLangUtil.equalsVariableNames(name, access.getVariableName());
        return !referenced[0];
      }
    });
    return referenced[0];
  }

  /** Goes on into the flows of the functions declared on the way and of the methods of the classes declared on the way. */
  public static class PhpRecursiveInstructionProcessor extends PhpInstructionProcessor {
    @Override
    public boolean processFunctionDeclarationInstruction(PhpFunctionDeclarationInstruction instruction) {
      processFlow(instruction.getFunctionDeclaration().getControlFlow(), this);
      return super.processFunctionDeclarationInstruction(instruction);
    }

    @Override
    public boolean processClassDeclarationInstruction(PhpClassDeclarationInstruction instruction) {
      for (Method method : instruction.getClassDeclaration().getOwnMethods()) {
        processFlow(method.getControlFlow(), this);
      }
      return super.processClassDeclarationInstruction(instruction);
    }
  }
}
