/*
 * Builds the control-flow graph of one PHP scope by walking its PSI tree as a recursive visitor
 * and appending instructions in evaluation order. Most visitors either append instructions
 * directly or leave the expression they just visited pending in myCurrentValue, so the enclosing
 * visitor can flush it with the right access kind, such as read, write, isset or by-reference.
 * Branches are wired through host and condition instructions, loops and switches through a stack
 * of break/continue targets, try/finally through a stack of finally blocks and a list of catch
 * hosts, and forward gotos through label maps. Marker instructions stand in as jump targets whose
 * real successor is not known yet; build() splices them out, numbers the remaining instructions
 * and wraps them in a PhpControlFlowImpl. build() never resets this state, so one instance serves
 * one build.
 */
package com.jetbrains.php.codeInsight.controlFlow;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.containers.Stack;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCatchConditionInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpHostInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpStatementInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpAccessConstantInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpAccessFieldByVariableInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpAccessFieldInObjectContextInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpAccessVariableInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpArrayAccessInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpBaseCaseConditionInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpBreakContinueInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpCallInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpCaseConditionInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpCatchConditionInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpClassDeclarationInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpConditionInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpConstantDeclarationInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpConstructorCallInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpEntryPointInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpExitPointInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpFinallyEndInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpFunctionDeclarationInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpGotoLabelDefinitionInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpHostInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpIncludeInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpInterruptScriptInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpLinearInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpReturnInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpStatementInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpThrowInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpTryInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpVariableDocDeclarationInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpYieldInstructionImpl;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ArrayCreationExpression;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.DoWhile;
import com.jetbrains.php.lang.psi.elements.Else;
import com.jetbrains.php.lang.psi.elements.ElseIf;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Finally;
import com.jetbrains.php.lang.psi.elements.For;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Global;
import com.jetbrains.php.lang.psi.elements.If;
import com.jetbrains.php.lang.psi.elements.Include;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.MultiassignmentExpression;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpBreak;
import com.jetbrains.php.lang.psi.elements.PhpCase;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpContinue;
import com.jetbrains.php.lang.psi.elements.PhpDefine;
import com.jetbrains.php.lang.psi.elements.PhpEchoStatement;
import com.jetbrains.php.lang.psi.elements.PhpEmpty;
import com.jetbrains.php.lang.psi.elements.PhpExit;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpGoto;
import com.jetbrains.php.lang.psi.elements.PhpGotoLabel;
import com.jetbrains.php.lang.psi.elements.PhpIsset;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpPrintExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.PhpStaticStatement;
import com.jetbrains.php.lang.psi.elements.PhpSwitch;
import com.jetbrains.php.lang.psi.elements.PhpThrow;
import com.jetbrains.php.lang.psi.elements.PhpUnset;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.PhpYield;
import com.jetbrains.php.lang.psi.elements.SelfAssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.TernaryExpression;
import com.jetbrains.php.lang.psi.elements.Try;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.While;
import com.jetbrains.php.lang.psi.elements.impl.PhpYieldImpl;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpControlFlowBuilder extends PhpRecursiveElementVisitor {
  private static final Logger LOG = Logger.getInstance("#com.jetbrains.php.PhpControlFlowBuilder");

  /**
   * Maximum nesting of accepthWithDepthControl calls; a deeper PSI tree makes build() give up and
   * return an empty flow rather than keep recursing.
   */
  private static final int DEPTH_LIMIT = 200;
  private int myDepth = 0;
  /**
   * Sticky flag: once set, every later accepthWithDepthControl call returns false at once, and
   * each visitor unwinds through its early returns.
   */
  private boolean myDepthLimitExceeded = false;

  /**
   * Function names that get special handling in visitPhpFunctionCall, compared through
   * PhpLangUtil.equalsFunctionNames.
   */
  private static final String COMPACT_FUNCTION = "compact";
  private static final String ASSERT_FUNCTION = "assert";

  private final PhpScopeHolder myScopeHolder;

  /**
   * Real instructions in emission order; build() turns each one's index into its instruction
   * number. Markers never go into this list.
   */
  private final List<PhpInstruction> instructions = new ArrayList<PhpInstruction>();
  /**
   * Placeholder jump targets, kept apart from the real instructions so build() can splice each one
   * out of the graph.
   */
  private final List<PhpMarkerInstruction> myMarkerInstructions = new SmartList<PhpMarkerInstruction>();
  /**
   * Enclosing loops and switches, innermost last; break N and continue N count back from the end
   * of this list.
   */
  private final List<BreakContinueTarget> myBreakContinueTargetList = new SmartList<BreakContinueTarget>();
  /**
   * Catch-matching hosts of every enclosing try, outermost first; calls, constructor calls and
   * throws take a copy of it when they are created.
   */
  private final List<PhpHostInstruction> myCatchMatchingList = new SmartList<PhpHostInstruction>();
  /**
   * Finally blocks of the enclosing try statements, with the outermost at index 0 and the
   * innermost last.
   */
  private final SmartList<PhpFinallyInstructionsBlock> myFinallyBlocks = new SmartList<PhpFinallyInstructionsBlock>();
  /**
   * True and false condition instructions of the enclosing conditions; a short-circuit operand
   * nested inside a condition jumps straight to the top entry of the matching stack.
   */
  private final Stack<PhpConditionInstructionImpl> myTrueTargets = new Stack<PhpConditionInstructionImpl>();
  private final Stack<PhpConditionInstructionImpl> myFalseTargets = new Stack<PhpConditionInstructionImpl>();

  /**
   * Goto label maps, created on first use: label definitions already visited, and goto markers
   * still waiting for a label that has not been visited yet.
   */
  private Map<String, PhpGotoLabelDefinitionInstructionImpl> myLabelToDefinitionInstruction = null;
  private MultiMap<String, PhpMarkerInstruction> myLabelToGotoInstruction = null;

  /**
   * The expression visited last whose access kind is not decided yet; the parent flushes it
   * through resetCurrentValue. For $a = $b, $b stays pending until the assignment flushes it as a
   * read, then $a until it is flushed as a write.
   */
  private PhpPsiElement myCurrentValue = null;
  /**
   * Access kind imposed by an enclosing construct such as isset or a list assignment;
   * resetCurrentValueWeak and visitPhpFieldReference use it in place of their default.
   */
  private PhpAccessInstruction.Access myParentAccess = null;
  /**
   * True when the pending value is the result of an expression, such as an assignment target or a
   * parenthesized operand, rather than a bare operand; the end-of-statement flush then emits
   * nothing for it.
   */
  private boolean myCurrentValueIsExpressionResult = false;
  private PhpAccessInstruction.Access myCurrentValuePostAccess = null;
  /**
   * Instruction the next one is joined to; null means the current point is unreachable, so the
   * next added instruction gets no predecessor from the linear flow.
   */
  private PhpInstructionImpl lastInstruction = null;
  private final PhpEntryPointInstructionImpl myEntryInstruction = new PhpEntryPointInstructionImpl();
  private final PhpExitPointInstructionImpl myExitInstruction = new PhpExitPointInstructionImpl();

  /**
   * One entry of the break/continue stack: the loop or switch statement and the instructions a
   * break and a continue aimed at it jump to.
   */
  private static class BreakContinueTarget {
    private final PhpInstructionImpl myBreakTarget;
    private final PhpInstructionImpl myContinueTarget;
    private final Statement myStatement;

    private BreakContinueTarget(@NotNull Statement statement, @NotNull PhpInstructionImpl breakTarget, @NotNull PhpInstructionImpl continueTarget) {
      myStatement = statement;
      myBreakTarget = breakTarget;
      myContinueTarget = continueTarget;
    }

    public PhpInstructionImpl getBreakTarget() {
      return myBreakTarget;
    }

    public PhpInstructionImpl getContinueTarget() {
      return myContinueTarget;
    }

    public Statement getStatement() {
      return myStatement;
    }
  }

  public PhpControlFlowBuilder(@NotNull PhpScopeHolder scopeHolder) {
    myScopeHolder = scopeHolder;
  }

  /**
   * Walks the scope's children between the entry and exit instructions, then removes the markers
   * and numbers what remains.
   */
  public PhpControlFlow build() {
    addInstruction(myEntryInstruction);
    try {
      myScopeHolder.acceptChildren(this);
      // Reaching the depth limit leaves a half-built graph, so the whole result is dropped in
      // favour of an empty flow.
      if (myDepthLimitExceeded) {
        return createEmptyFlowWithError(null);
      }
    }
    catch (StackOverflowError soe) {
      return createEmptyFlowWithError(soe);
    }
    addInstruction(myExitInstruction);

    // Splices each marker out: every predecessor is redirected to the marker's successor, and the
    // successor's predecessors gain them in place of the marker. Chains of markers collapse too,
    // because each splice rewrites whichever instructions currently point at the marker.
    for (PhpMarkerInstruction curInstruction : myMarkerInstructions) {
      Collection<PhpInstruction> predInstructions = curInstruction.getPredecessors();
      // A marker listed among its own predecessors is dropped from that set first, so no self-loop
      // is carried over to the successor.
      predInstructions.remove(curInstruction);
      PhpInstructionImpl successor = curInstruction.getSuccessor();
      for (PhpInstruction predInstruction : predInstructions) {
        ((PhpInstructionImpl)predInstruction).replaceSuccessor(curInstruction, successor);
      }
      if (successor != null) {
        successor.getPredecessors().remove(curInstruction);
        successor.getPredecessors().addAll(predInstructions);
      }
      // Clears the removed marker's links once its neighbours have been rewired.
      curInstruction.dispose();
    }
    myMarkerInstructions.clear();

    // Numbers are assigned only now, after the markers are gone, so they match the indexes of the
    // final array.
    for (int i = 0; i < instructions.size(); i++) {
      ((PhpInstructionImpl)instructions.get(i)).myNumber = i;
    }

    return new PhpControlFlowImpl(instructions.toArray(new PhpInstruction[0]));
  }

  @NotNull
  private PhpControlFlow createEmptyFlowWithError(StackOverflowError soe) {
    if (myScopeHolder.getContainingFile().getVirtualFile() != null) {
      LOG.warn("SOE when trying to build control flow on " + myScopeHolder.getName() + " in " +
               myScopeHolder.getContainingFile().getVirtualFile().getPath(),
               soe);
    }
    return new PhpControlFlowImpl(PhpControlFlowImpl.EMPTY);
  }

  /**
   * Marks the current point unreachable; the next addInstruction starts without a predecessor
   * edge.
   */
  private void interruptFlow() {
    lastInstruction = null;
  }

  /**
   * Joins the new instruction after the current one and makes it current. Markers go to
   * myMarkerInstructions instead of the numbered list.
   */
  private void addInstruction(@NotNull PhpInstructionImpl instruction) {
    if (lastInstruction != null) {
       lastInstruction.join(instruction);
    }
    lastInstruction = instruction;

    if (instruction instanceof PhpMarkerInstruction) {
      myMarkerInstructions.add((PhpMarkerInstruction)instruction);
    } else {
      instructions.add(instruction);
    }
  }

  private PhpStatementInstruction addStatementInstruction(@NotNull Statement statement) {
    PhpStatementInstructionImpl statementInstruction = new PhpStatementInstructionImpl(statement);
    addInstruction(statementInstruction);
    return statementInstruction;
  }

  /**
   * Adds an edge from the current instruction to endInstruction and makes the following point
   * unreachable; from a point that is already unreachable it does nothing.
   */
  private void jump(@NotNull PhpInstructionImpl endInstruction) {
    if (lastInstruction != null) {
       lastInstruction.join(endInstruction);
       interruptFlow();
    }
  }

  /**
   * Drops the innermost loop or switch; every push is matched by one pop at the end of the same
   * visitor.
   */
  private void popBreakContinueTargets() {
    myBreakContinueTargetList.remove(myBreakContinueTargetList.size() - 1);
  }

  private void pushBreakContinueTargets(@NotNull Statement statement, @NotNull PhpMarkerInstruction breakTarget, @NotNull PhpMarkerInstruction continueTarget) {
    myBreakContinueTargetList.add(new BreakContinueTarget(statement, breakTarget, continueTarget));
  }

  /**
   * The asserts pin the argument order: the first instruction must carry result true and the
   * second result false.
   */
  private void pushConditionTargets(@NotNull PhpConditionInstructionImpl trueTarget, @NotNull PhpConditionInstructionImpl falseTarget) {
    assert trueTarget.getResult();
    assert !falseTarget.getResult();
    myTrueTargets.push(trueTarget);
    myFalseTargets.push(falseTarget);
  }

  private void popConditionTargets() {
    myTrueTargets.pop();
    myFalseTargets.pop();
  }

  /**
   * Flushes the pending value as instructions of the given access kind and clears it. Variables
   * give a variable access, constants a constant access, fields an access by object variable or in
   * object context, and array accesses a keyed access. Any other pending element is dropped
   * without emitting anything.
   */
  private void resetCurrentValue(@NotNull PhpAccessInstruction.Access access, boolean resetExpressionsResults) {
    if (myCurrentValue instanceof Variable) {
      Variable variable = (Variable)myCurrentValue;
      if (variable.canReadName()) {
        CharSequence variableName = variable.getNameCS();
        // In the statement $a = 1; the target $a is an expression result, and the end-of-statement
        // flush passes false here, so no read of $a is emitted; explicit flushes pass true and do
        // emit it.
        if (!myCurrentValueIsExpressionResult || resetExpressionsResults) {
          addInstruction(new PhpAccessVariableInstructionImpl(variable, variableName, access));
        }
        if (myCurrentValuePostAccess != null) {
          addInstruction(new PhpAccessVariableInstructionImpl(variable, variableName, myCurrentValuePostAccess));
        }
      }
    }
    else if (myCurrentValue instanceof ConstantReference) {
      ConstantReference constantReference = (ConstantReference)myCurrentValue;
      CharSequence constantName = constantReference.getNameCS();
      // Empty names and built-in constants produce no instruction.
      if (!StringUtil.isEmpty(constantName) && !PhpLangUtil.isBuiltInConstant(constantName)) {
        addInstruction(new PhpAccessConstantInstructionImpl(constantReference, access, constantName));
      }
    }
    else if (myCurrentValue instanceof FieldReference) {
      FieldReference fieldReference = (FieldReference)myCurrentValue;
      CharSequence fieldName = fieldReference.getNameCS();
      if (!StringUtil.isEmpty(fieldName)) {
        PhpExpression reference = fieldReference.getClassReference();
        // Field on a named variable object, as in $o->f: the access is recorded by field name and
        // variable name.
        if (reference instanceof Variable) {
          CharSequence variableName = ((Variable)reference).getNameCS();
          if (!StringUtil.isEmpty(variableName)) {
            addInstruction(new PhpAccessFieldByVariableInstructionImpl(fieldName, variableName, fieldReference, access));
          }
        }
        else if (reference instanceof ClassReference && PhpLangUtil.isSelfReference((ClassReference)reference )) {
          addInstruction(new PhpAccessFieldInObjectContextInstructionImpl(fieldName, fieldReference, access));
        }
      }
    }
    else if (myCurrentValue instanceof ArrayAccessExpression) {
      ArrayAccessExpression accessExpression = (ArrayAccessExpression)myCurrentValue;
      PsiElement value = accessExpression.getValue();
      if (value instanceof Variable) {
        CharSequence variableName = ((Variable)value).getNameCS();
        if (!StringUtil.isEmpty(variableName)) {
          ArrayIndex arrayIndex = accessExpression.getIndex();
          if (arrayIndex != null) {
            CharSequence key = PhpCodeInsightUtil.getKey(arrayIndex);
            if (!StringUtil.isEmpty(key)) {
              addInstruction(new PhpArrayAccessInstructionImpl(variableName, key, accessExpression, access));
            }
          }
        }
      }
    }

    myCurrentValue = null;
    myCurrentValueIsExpressionResult = true;
    myCurrentValuePostAccess = null;
  }

  /**
   * Uses the enclosing construct's access kind when one is set: inside isset($a['k']) the array
   * variable $a is flushed with ISSET_ACCESS instead of a read.
   */
  private void resetCurrentValueWeak(@NotNull PhpAccessInstruction.Access access) {
    resetCurrentValue(myParentAccess == null ? access : myParentAccess, true);
  }

  private void resetCurrentValue(@NotNull PhpAccessInstruction.Access access) {
    resetCurrentValue(access, true);
  }

  /**
   * End-of-statement flush: a bare pending operand is read, but an expression result such as the
   * target of $a = 1; is not read again.
   */
  private void resetCurrentValueAfterStatement() {
    resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS, false);
  }

  private void setCurrentValue(@Nullable PhpPsiElement currentValue, boolean isExpressionResult) {
    myCurrentValue = currentValue;
    myCurrentValueIsExpressionResult = isExpressionResult;
  }

  /**
   * Visits value with the nesting counter raised. Once the limit is reached it returns false
   * without visiting, and every caller then returns at once, so the partial graph is abandoned.
   */
  private boolean accepthWithDepthControl(PsiElement value) {
    if (myDepthLimitExceeded || myDepth >= DEPTH_LIMIT) {
      myDepthLimitExceeded = true;
      return false;
    }
    myDepth++;
    value.accept(this);
    myDepth--;
    return true;
  }

  private void processFollowingDocComment(@Nullable PsiElement value) {
    if (value == null) return;
    PhpDocComment docComment =
      (PhpDocComment)PhpPsiUtil.findNextSiblingOfAnyType(value, PhpDocElementTypes.DOC_COMMENT);
    if (docComment != null) {
      if (!accepthWithDepthControl(docComment)) return;
    }
  }

  @Nullable
  private BreakContinueTarget getBreakContinueTarget(@Nullable PsiElement argument) {
    while (argument instanceof ParenthesizedExpression) {
      argument = ((ParenthesizedExpression)argument).getArgument();
    }

    if (argument != null) {
      Integer arg = PhpCodeInsightUtil.toInt(argument);
      if (arg == null) {
        return getBreakContinueTarget(1);
      }
      return getBreakContinueTarget(arg.intValue());
    }
    else {
      return getBreakContinueTarget(1);
    }
  }

  @Nullable
  private BreakContinueTarget getBreakContinueTarget(int number) {
    if (number < 1) {
      number = 1;
    }
    if (number > myBreakContinueTargetList.size()) {
      return null;
    }
    return myBreakContinueTargetList.get(myBreakContinueTargetList.size() - number);
  }

  @NotNull
  private Map<String, PhpGotoLabelDefinitionInstructionImpl> getLabelToDefinitionInstructionMap() {
    if (myLabelToDefinitionInstruction == null) {
      myLabelToDefinitionInstruction = new THashMap<String, PhpGotoLabelDefinitionInstructionImpl>();
    }
    return myLabelToDefinitionInstruction;
  }

  @NotNull
  private MultiMap<String, PhpMarkerInstruction> getLabelToGotoInstructionMap() {
    if (myLabelToGotoInstruction == null) {
      myLabelToGotoInstruction = new MultiMap<String, PhpMarkerInstruction>();
    }
    return myLabelToGotoInstruction;
  }

  /**
   * A class declaration is a single instruction; the class body is not walked.
   */
  public void visitPhpClass(PhpClass clazz) {
    addInstruction(createClassDeclarationInstruction(clazz));
  }

  /**
   * Contributes no instructions and does not walk its children.
   */
  public void visitPhpNamespace(PhpNamespace namespace) {
    // do nothing
  }

  /**
   * A closure contributes only reads of the variables it captures, by-reference captures as
   * READ_REF_ACCESS; its body is not walked. Any other function is a single declaration
   * instruction.
   */
  public void visitPhpFunction(Function function) {
    if (function.isClosure()) {
      Collection<Variable> variables = PhpPsiUtil.getUsedVariables(function);
      for (Variable variable : variables) {
        if (variable == null) continue;
        if (!accepthWithDepthControl(variable)) return;
        resetCurrentValue(
          PhpWorkaroundUtil.isReadReference(variable) ?
                PhpAccessInstruction.Access.READ_REF_ACCESS :
                PhpAccessInstruction.Access.READ_ACCESS
        );
      }
      return;
    }
    addInstruction(createFunctionDeclarationInstruction(function));
  }

  public void visitPhpUseList(PhpUseList useList) {
    // do nothing
  }

  /**
   * A define() call has all its children walked, a const declaration only its value; either way
   * the declaration instruction follows the value's instructions.
   */
  public void visitPhpConstant(Constant constant) {
    if (constant instanceof PhpDefine) {
      constant.acceptChildren(this);
    } else {
      PsiElement value = constant.getValue();
      if (value != null) {
        if (!accepthWithDepthControl(value)) return;
      }
    }
    addInstruction(new PhpConstantDeclarationInstructionImpl(constant));
  }

  /**
   * The argument is read first; interrupt() then leads to the exit and leaves the following point
   * unreachable.
   */
  public void visitPhpExit(PhpExit exitExpression) {
    PhpPsiElement argument = exitExpression.getArgument();
    if (argument != null) {
      if (!accepthWithDepthControl(argument)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    interrupt();
  }

  /**
   * The included path expression is read before the include instruction.
   */
  public void visitPhpInclude(Include include) {
    PhpPsiElement argument = include.getArgument();
    if (argument != null) {
      if (!accepthWithDepthControl(argument)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    addInstruction(new PhpIncludeInstructionImpl());
  }

  /**
   * Each isset operand is walked with ISSET_ACCESS as the parent access, so nested array bases and
   * field objects inherit it, and the operand itself is flushed as ISSET_ACCESS.
   */
  public void visitPhpIsset(PhpIsset issetExpression) {
    for (PhpExpression variable : issetExpression.getVariables()) {
      if (variable != null) {
        myParentAccess = PhpAccessInstruction.Access.ISSET_ACCESS;
        if (!accepthWithDepthControl(variable)) return;
        resetCurrentValue(PhpAccessInstruction.Access.ISSET_ACCESS);
        myParentAccess = null;
      }
    }
  }

  /**
   * empty() operands are flushed as LIGHT_READ_ACCESS; no parent access is set, so their nested
   * parts are plain reads.
   */
  public void visitPhpEmpty(PhpEmpty emptyExpression) {
    for (PhpExpression variable : emptyExpression.getVariables()) {
      if (variable != null) {
        if (!accepthWithDepthControl(variable)) return;
        resetCurrentValue(PhpAccessInstruction.Access.LIGHT_READ_ACCESS);
      }
    }
  }

  public void visitPhpPrint(PhpPrintExpression printExpression) {
    PhpPsiElement argument = printExpression.getArgument();
    if (argument != null) {
      if (!accepthWithDepthControl(argument)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
  }

  /**
   * The inner operand is read, and the argument then stays pending as an expression result, so the
   * enclosing visitor can still flush it with its own access kind.
   */
  public void visitPhpParenthesizedExpression(ParenthesizedExpression expression) {
    PhpPsiElement argument = expression.getArgument();
    if (argument != null) {
      if (!accepthWithDepthControl(argument)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    setCurrentValue(argument, true);
  }

  /**
   * Postfix and prefix increment or decrement forms emit a read followed by a write of the
   * operand; every other unary operator only reads it.
   */
  public void visitPhpUnaryExpression(UnaryExpression expr) {
    PhpPsiElement value = expr.getValue();
    if (value != null) {
      if (!accepthWithDepthControl(value)) return;
      IElementType expressionType = expr.getNode().getElementType();
      // The operand is visited a second time: that visit flushes the first pending copy as a read,
      // and the new copy is then flushed as a write. For $i++ this gives read $i, write $i, and
      // nothing stays pending.
      if (expressionType == PhpElementTypes.POSTFIX_EXPRESSION) {
        if (!accepthWithDepthControl(value)) return;
        resetCurrentValue(PhpAccessInstruction.Access.WRITE_ACCESS);
        return;
      }
      else if (expressionType == PhpElementTypes.INFIX_WRITE_EXPRESSION) {
        // Here the read is flushed explicitly before the second visit; unlike the postfix case the
        // operand stays pending afterwards as an expression result.
        resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
        if (!accepthWithDepthControl(value)) return;
        resetCurrentValue(PhpAccessInstruction.Access.WRITE_ACCESS);
      }
      else {
        resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
      }
    }
    setCurrentValue(value, true);
  }

  /**
   * Short-circuit and/or operators become branches, ?? becomes an isset test with two arms, and
   * every other operator reads both operands left to right. A null operation type emits nothing.
   */
  public void visitPhpBinaryExpression(BinaryExpression expression) {
    IElementType type = expression.getOperationType();
    if (PhpLangUtil.isShortCircuitAndOperator(type)) {
      processShortCircuitExpression(expression, false);
    }
    else if (PhpLangUtil.isShortCircuitOrOperator(type)) {
      processShortCircuitExpression(expression, true);
    }
    else if (type == PhpTokenTypes.opCOALESCE) {
      PsiElement trueVariant = expression.getLeftOperand();
      PsiElement falseVariant = expression.getRightOperand();
      // For $a ?? $b the condition is $a under ISSET_ACCESS, the true arm reads $a again and the
      // false arm reads $b.
      processTrueFalseExpression(trueVariant, PhpAccessInstruction.Access.ISSET_ACCESS, trueVariant, falseVariant);
    }
    else if (type != null)
    {
      PsiElement leftOperand = expression.getLeftOperand();
      if (leftOperand != null) {
        if (!accepthWithDepthControl(leftOperand)) return;
        resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
      }
      PsiElement rightOperand = expression.getRightOperand();
      if (rightOperand != null) {
        if (!accepthWithDepthControl(rightOperand)) return;
        resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
      }
    }
  }

  /**
   * Lays out L op R as L, then a host with two successors: one condition branch leaves the
   * expression, the other evaluates R and reaches the out marker. For and, the false branch leaves
   * first (trueBranchFirst is false); for or, the true branch does.
   */
  public void processShortCircuitExpression(@NotNull BinaryExpression expression, boolean trueBranchFirst) {
    PhpMarkerInstruction binaryOut = new PhpMarkerInstruction();

    PsiElement leftOperand = expression.getLeftOperand();
    PhpHostInstructionImpl conditionHost = createHostInstruction();
    PhpConditionInstructionImpl trueConditionInstruction = createTrueConditionInstruction(leftOperand);
    PhpConditionInstructionImpl falseConditionInstruction = createFalseConditionInstruction(leftOperand);

    // This expression's own targets are pushed while L is walked, so short-circuit operators
    // nested in L can jump to them, and popped before this expression picks its own exit.
    pushConditionTargets(trueConditionInstruction, falseConditionInstruction);
    if (leftOperand != null) {
      if (!accepthWithDepthControl(leftOperand)) return;
    }
    resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    popConditionTargets();

    addInstruction(conditionHost);
    addInstruction(trueBranchFirst ? trueConditionInstruction : falseConditionInstruction);
    // After the pop, the stack top belongs to the enclosing condition, if any. In if ($a && $b) a
    // false $a jumps straight to the if statement's false condition instruction; with no enclosing
    // condition it jumps to binaryOut.
    Stack<PhpConditionInstructionImpl> firstBranch = trueBranchFirst ? myTrueTargets : myFalseTargets;
    if (firstBranch.empty()) {
      jump(binaryOut);
    } else {
      jump(firstBranch.peek());
    }

    // Rewinds to the host so the second condition instruction becomes its other successor.
    lastInstruction = conditionHost;
    addInstruction(trueBranchFirst ? falseConditionInstruction : trueConditionInstruction);

    PsiElement rightOperand = expression.getRightOperand();
    if (rightOperand != null) {
      if (!accepthWithDepthControl(rightOperand)) return;
    }
    resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);

    addInstruction(binaryOut);
  }

  public void visitPhpTernaryExpression(TernaryExpression expression) {
    PhpPsiElement condition = expression.getCondition();
    PhpPsiElement trueVariant = expression.getTrueVariant();
    PhpPsiElement falseVariant = expression.getFalseVariant();
    processTrueFalseExpression(condition, PhpAccessInstruction.Access.READ_ACCESS, trueVariant, falseVariant);
  }

  /**
   * Shared by ternary and ?? expressions: condition, host, true arm jumping to the out marker,
   * then the false arm from the host, with both arms meeting at ternaryOut.
   */
  public void processTrueFalseExpression(@Nullable PsiElement condition,
                                         @NotNull PhpAccessInstruction.Access conditionAccess,
                                         @Nullable PsiElement trueVariant,
                                         @Nullable PsiElement falseVariant) {
    PhpMarkerInstruction ternaryOut = new PhpMarkerInstruction();

    PhpHostInstructionImpl conditionHost = createHostInstruction();
    PhpConditionInstructionImpl trueConditionInstruction = createTrueConditionInstruction(condition);
    PhpConditionInstructionImpl falseConditionInstruction = createFalseConditionInstruction(condition);

    pushConditionTargets(trueConditionInstruction, falseConditionInstruction);
    if (condition != null) {
      // a little hack is inconsistent with short circuit expression :(
      myParentAccess = conditionAccess;
      if (!accepthWithDepthControl(condition)) return;
      resetCurrentValue(conditionAccess);
      myParentAccess = null;
    }
    popConditionTargets();

    addInstruction(conditionHost);
    addInstruction(trueConditionInstruction);
    if (trueVariant != null) {
      if (!accepthWithDepthControl(trueVariant)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    jump(ternaryOut);

    lastInstruction = conditionHost;
    addInstruction(falseConditionInstruction);
    if (falseVariant != null) {
      if (!accepthWithDepthControl(falseVariant)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    addInstruction(ternaryOut);
  }

  /**
   * Keys are read; values use the weak flush, so an enclosing parent access such as a list
   * assignment's WRITE_ACCESS applies to them instead of a read.
   */
  public void visitPhpArrayCreationExpression(ArrayCreationExpression expression) {
    PsiElement [] children = expression.getChildren();
    for (PsiElement child : children) {
      IElementType childType = child.getNode().getElementType();
      if (PhpElementTypes.HASH_ARRAY_ELEMENT == childType) {
        PsiElement key = PhpPsiUtil.getChildOfType(child, PhpElementTypes.ARRAY_KEY);
        if (key != null) {
          if (!accepthWithDepthControl(key)) return;
          resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
        }
        PsiElement value = PhpPsiUtil.getChildOfType(child, PhpElementTypes.ARRAY_VALUE);
        if (value != null) {
          if (!accepthWithDepthControl(value)) return;
          resetCurrentValueWeak(PhpAccessInstruction.Access.READ_ACCESS);
        }
      } else if (PhpElementTypes.ARRAY_VALUE == childType) {
        if (!accepthWithDepthControl(child)) return;
        resetCurrentValueWeak(PhpAccessInstruction.Access.READ_ACCESS);
      }
    }
  }

  /**
   * The base is flushed as a read or with the parent access, the index is read, and the whole
   * access stays pending so the parent decides how the element is accessed.
   */
  public void visitPhpArrayAccessExpression(ArrayAccessExpression expression) {
    PsiElement value = expression.getValue();
    if (value != null) {
      if (!accepthWithDepthControl(value)) return;
      resetCurrentValueWeak(PhpAccessInstruction.Access.READ_ACCESS);
    }

    ArrayIndex arrayIndex = expression.getIndex();
    if (arrayIndex != null) {
      if (!accepthWithDepthControl(arrayIndex)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }

    setCurrentValue(expression, false);
  }

  /**
   * Children after the class reference, such as a dynamic name in $o->$n, are walked first, then
   * the object expression. With no parent access, or a write or by-reference write one, the object
   * is flushed as a read; otherwise, as under isset, it takes the parent access.
   */
  public void visitPhpFieldReference(FieldReference fieldReference) {
    PhpPsiElement classReference = fieldReference.getClassReference();
    if (classReference != null) {
      // accept all children first except classReference. classReference accepts later
      for (PhpPsiElement nextPsiSibling = classReference.getNextPsiSibling(); nextPsiSibling != null; nextPsiSibling = nextPsiSibling.getNextPsiSibling()) {
        if (!accepthWithDepthControl(nextPsiSibling)) return;
      }
      if (!accepthWithDepthControl(classReference)) return;
      PhpAccessInstruction.Access access =
        myParentAccess == null || myParentAccess.isWrite() || myParentAccess.isWriteRef() ? PhpAccessInstruction.Access.READ_ACCESS : myParentAccess;
      resetCurrentValue(access);
    }
    // The field reference itself stays pending so the parent decides whether the field is read or
    // written.
    setCurrentValue(fieldReference, false);
  }

  /**
   * Order: a dynamic method name (an element between the object and the parameter list), the
   * object expression, the arguments, then the call instruction.
   */
  public void visitPhpMethodReference(MethodReference reference) {
    ParameterList parameterList = reference.getParameterList();
    PhpPsiElement classReference = reference.getClassReference();
    if (classReference != null) {
      // accept the element following classReference first, classReference later
      PhpPsiElement nextPsiSibling = classReference.getNextPsiSibling();
      if (nextPsiSibling != null && nextPsiSibling != parameterList) {
        if (!accepthWithDepthControl(nextPsiSibling)) return;
        resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
      }
      if (!accepthWithDepthControl(classReference)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    if (parameterList != null) {
      if (!accepthWithDepthControl(parameterList)) return;
    }
    processCall(reference);
  }

  public void visitPhpClassConstantReference(ClassConstantReference constantReference) {
    PhpExpression classReference = constantReference.getClassReference();
    if (classReference != null) {
      if (!accepthWithDepthControl(classReference)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
  }

  /**
   * Generic statement: a statement instruction, its children, then the end-of-statement flush of
   * whatever is still pending.
   */
  public void visitPhpStatement(Statement statement) {
    addStatementInstruction(statement);
    super.visitPhpStatement(statement);
    resetCurrentValueAfterStatement();
  }

  /**
   * Layout: statement, condition, host; the true branch runs the then-statement and jumps to the
   * out marker, while the false branch from the host goes through each elseif test in turn, and
   * the last false branch falls into the else statement or straight to the out marker.
   */
  public void visitPhpIf(If ifStatement) {
    addStatementInstruction(ifStatement);
    PhpMarkerInstruction ifOutInstruction = new PhpMarkerInstruction();

    PhpPsiElement condition = ifStatement.getCondition();
    PhpHostInstructionImpl ifConditionHost = createHostInstruction();
    PhpConditionInstructionImpl trueIfConditionInstruction = createTrueConditionInstruction(condition);
    PhpConditionInstructionImpl falseIfConditionInstruction = createFalseConditionInstruction(condition);

    pushConditionTargets(trueIfConditionInstruction, falseIfConditionInstruction);
    if (condition != null) {
      if (!accepthWithDepthControl(condition)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    popConditionTargets();

    addInstruction(ifConditionHost);
    addInstruction(trueIfConditionInstruction);
    Statement thenStatement = ifStatement.getStatement();
    if (thenStatement != null) {
      if (!accepthWithDepthControl(thenStatement)) return;
    }
    jump(ifOutInstruction);

    // Rewinding to the host makes the false condition instruction its second successor.
    lastInstruction = ifConditionHost;
    addInstruction(falseIfConditionInstruction);

    // Each elseif chains from the previous false condition instruction, and its true branch also
    // jumps to ifOutInstruction.
    ElseIf[] elseIfBranches = ifStatement.getElseIfBranches();
    for (ElseIf elseIfBranch : elseIfBranches) {
      PhpPsiElement elseIfCondition = elseIfBranch.getCondition();
      PhpHostInstructionImpl elseIfConditionHost = createHostInstruction();
      PhpConditionInstructionImpl trueElseIfConditionInstruction = createTrueConditionInstruction(elseIfCondition);
      PhpConditionInstructionImpl falseElseIfConditionInstruction = createFalseConditionInstruction(elseIfCondition);

      pushConditionTargets(trueElseIfConditionInstruction, falseElseIfConditionInstruction);
      if (elseIfCondition != null) {
        if (!accepthWithDepthControl(elseIfCondition)) return;
        resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
      }
      popConditionTargets();

      addInstruction(elseIfConditionHost);
      addInstruction(trueElseIfConditionInstruction);
      Statement elseIfThenStatement = elseIfBranch.getStatement();
      if (elseIfThenStatement != null) {
        if (!accepthWithDepthControl(elseIfThenStatement)) return;
      }
      jump(ifOutInstruction);

      lastInstruction = elseIfConditionHost;
      addInstruction(falseElseIfConditionInstruction);
    }

    Else elseBranch = ifStatement.getElseBranch();
    if (elseBranch != null) {
      PhpPsiElement elseStatement = elseBranch.getStatement();
      if (elseStatement != null) {
        if (!accepthWithDepthControl(elseStatement)) return;
      }
    }

    // The else statement, or the last false condition when there is no else, falls through into
    // the out marker.
    addInstruction(ifOutInstruction);
  }

  /**
   * Layout: init expressions once, loopBegin, conditions, host, true branch into the body,
   * continue target, step expressions, loopEnd back to loopBegin; the host's false branch leaves
   * through forOut. Break goes to forOut and continue to the step expressions.
   */
  public void visitPhpFor(For forStatement) {
    addStatementInstruction(forStatement);
    PhpMarkerInstruction loopBeginInstruction = new PhpMarkerInstruction();
    PhpMarkerInstruction loopEndInstruction = new PhpMarkerInstruction();
    PhpMarkerInstruction continueTargetInstruction = new PhpMarkerInstruction();
    PhpMarkerInstruction forOutInstruction = new PhpMarkerInstruction();
    pushBreakContinueTargets(forStatement, forOutInstruction, continueTargetInstruction);

    PhpPsiElement[] initialExpressions = forStatement.getInitialExpressions();
    for (PhpPsiElement initialExpression : initialExpressions) {
      if (!accepthWithDepthControl(initialExpression)) return;
      resetCurrentValueAfterStatement();
    }

    addInstruction(loopBeginInstruction);
    PhpPsiElement [] conditionalExpressions = forStatement.getConditionalExpressions();
    PhpHostInstructionImpl conditionHost = createHostInstruction();
    PhpConditionInstructionImpl trueConditionInstruction;
    PhpConditionInstructionImpl falseConditionInstruction;
    // Only the last comma-separated condition is attached to the condition instructions; with no
    // condition both branches still exist, with a null element.
    if (conditionalExpressions.length > 0) {
      PhpPsiElement condition = conditionalExpressions[conditionalExpressions.length - 1];
      trueConditionInstruction = createTrueConditionInstruction(condition);
      falseConditionInstruction = createFalseConditionInstruction(condition);
    }
    else {
      trueConditionInstruction = createTrueConditionInstruction(null);
      falseConditionInstruction = createFalseConditionInstruction(null);
    }
    pushConditionTargets(trueConditionInstruction, falseConditionInstruction);
    for (PhpPsiElement conditionalExpression : conditionalExpressions) {
      if (!accepthWithDepthControl(conditionalExpression)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    popConditionTargets();

    addInstruction(conditionHost);
    addInstruction(trueConditionInstruction);
    Statement loopBody = forStatement.getStatement();
    if (loopBody != null) {
      if (!accepthWithDepthControl(loopBody)) return;
    }

    addInstruction(continueTargetInstruction);
    PhpPsiElement[] repeatedExpressions = forStatement.getRepeatedExpressions();
    for (PhpPsiElement repeatedExpression : repeatedExpressions) {
      if (!accepthWithDepthControl(repeatedExpression)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    addInstruction(loopEndInstruction);
    jump(loopBeginInstruction);

    // The loop exit comes from the host's false branch, since the back edge ended the linear flow
    // above.
    lastInstruction = conditionHost;
    addInstruction(falseConditionInstruction);
    addInstruction(forOutInstruction);
    popBreakContinueTargets();
  }

  /**
   * Continue targets loopBegin, so the condition is evaluated again; break leaves through
   * whileOut.
   */
  public void visitPhpWhile(While whileStatement) {
    addStatementInstruction(whileStatement);
    PhpMarkerInstruction loopBeginInstruction = new PhpMarkerInstruction();
    PhpMarkerInstruction loopEndInstruction = new PhpMarkerInstruction();
    PhpMarkerInstruction whileOutInstruction = new PhpMarkerInstruction();
    pushBreakContinueTargets(whileStatement, whileOutInstruction, loopBeginInstruction);

    addInstruction(loopBeginInstruction);
    PhpPsiElement condition = whileStatement.getCondition();
    PhpHostInstructionImpl conditionHost = createHostInstruction();
    PhpConditionInstructionImpl trueConditionInstruction = createTrueConditionInstruction(condition);
    PhpConditionInstructionImpl falseConditionInstruction = createFalseConditionInstruction(condition);

    pushConditionTargets(trueConditionInstruction, falseConditionInstruction);
    if (condition != null) {
      if (!accepthWithDepthControl(condition)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    popConditionTargets();

    addInstruction(conditionHost);
    addInstruction(trueConditionInstruction);
    Statement whileBody = whileStatement.getStatement();
    if (whileBody != null) {
      if (!accepthWithDepthControl(whileBody)) return;
    }
    addInstruction(loopEndInstruction);
    jump(loopBeginInstruction);

    lastInstruction = conditionHost;
    addInstruction(falseConditionInstruction);
    addInstruction(whileOutInstruction);
    popBreakContinueTargets();
  }

  /**
   * The body runs first and the condition at the end jumps back to loopBegin on true; break leaves
   * through doWhileOut.
   */
  public void visitPhpDoWhile(DoWhile doWhileStatement) {
    addStatementInstruction(doWhileStatement);
    PhpMarkerInstruction loopBeginInstruction = new PhpMarkerInstruction();
    PhpMarkerInstruction doWhileOutInstruction = new PhpMarkerInstruction();
    PhpMarkerInstruction continueTargetInstruction = new PhpMarkerInstruction();
    pushBreakContinueTargets(doWhileStatement, doWhileOutInstruction, continueTargetInstruction);

    addInstruction(loopBeginInstruction);
    Statement doWhileBody = doWhileStatement.getStatement();
    if (doWhileBody != null) {
      if (!accepthWithDepthControl(doWhileBody)) return;
    }
    // continue lands here, so the condition is still evaluated.
    addInstruction(continueTargetInstruction);
    PhpPsiElement condition = doWhileStatement.getCondition();
    PhpHostInstructionImpl conditionHost = createHostInstruction();
    PhpConditionInstructionImpl trueConditionInstruction = createTrueConditionInstruction(condition);
    PhpConditionInstructionImpl falseConditionInstruction = createFalseConditionInstruction(condition);

    pushConditionTargets(trueConditionInstruction, falseConditionInstruction);
    if (condition != null) {
      if (!accepthWithDepthControl(condition)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    popConditionTargets();

    addInstruction(conditionHost);
    addInstruction(trueConditionInstruction);
    jump(loopBeginInstruction);

    lastInstruction = conditionHost;
    addInstruction(falseConditionInstruction);
    addInstruction(doWhileOutInstruction);
    popBreakContinueTargets();
  }

  /**
   * The array expression is evaluated once, before loopBegin. A host at the top either leaves the
   * loop or writes the key and value targets and runs the body; after the body a second host leads
   * both back to loopBegin and out of the loop.
   */
  public void visitPhpForeach(ForeachStatement foreachStatement) {
    addStatementInstruction(foreachStatement);
    PhpMarkerInstruction loopBeginInstruction = new PhpMarkerInstruction();
    PhpMarkerInstruction loopEndInstruction = new PhpMarkerInstruction();
    PhpMarkerInstruction foreachOutInstruction = new PhpMarkerInstruction();
    pushBreakContinueTargets(foreachStatement, foreachOutInstruction, loopBeginInstruction);

    PsiElement array = PhpWorkaroundUtil.getForeachArray(foreachStatement);
    if (array != null) {
      if (!accepthWithDepthControl(array)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }

    addInstruction(loopBeginInstruction);
    PhpHostInstructionImpl foreachHost = createHostInstruction();
    addInstruction(foreachHost);
    jump(foreachOutInstruction);

    lastInstruction = foreachHost;
    // Every PhpReference child other than the array is a key or value target, written in source
    // order; by-reference targets get WRITE_REF_ACCESS.
    List<PhpReference> keys = PhpPsiUtil.getChildren(foreachStatement, PhpReference.INSTANCEOF);
    for (PhpReference key : keys) {
      if (key == array) continue;
      if (!accepthWithDepthControl(key)) return;
      resetCurrentValue(getForeachKeyValueAccessTypeByPrevSibling(key));
    }

    // A doc comment after the last target, such as an inline @var, is processed before the body.
    if (!keys.isEmpty()) {
      processFollowingDocComment(keys.get(keys.size() - 1));
    }

    Statement loopBodyStatement = foreachStatement.getStatement();
    if (loopBodyStatement != null) {
      if (!accepthWithDepthControl(loopBodyStatement)) return;
    }

    addInstruction(loopEndInstruction);
    PhpHostInstructionImpl foreachHostEnd = createHostInstruction();
    addInstruction(foreachHostEnd);
    jump(loopBeginInstruction);

    lastInstruction = foreachHostEnd;
    addInstruction(foreachOutInstruction);
    popBreakContinueTargets();
  }

  private static PhpAccessInstruction.Access getForeachKeyValueAccessTypeByPrevSibling(@NotNull PhpReference key) {
    if (PhpCodeInsightUtil.isForeachKeyOrValueAssignedByReference(key)) {
      return PhpAccessInstruction.Access.WRITE_REF_ACCESS;
    }
    return PhpAccessInstruction.Access.WRITE_ACCESS;
  }

  /**
   * Break and continue both leave the switch. The argument is evaluated once, then each
   * non-default case is tested in source order, each failing test leading to the next. The bodies
   * follow in source order, each flowing into the next, so a body without break falls through.
   */
  public void visitPhpSwitch(PhpSwitch switchStatement) {
    addStatementInstruction(switchStatement);
    PhpMarkerInstruction switchOutInstruction = new PhpMarkerInstruction();
    PhpMarkerInstruction defaultStatementBegin = null;
    pushBreakContinueTargets(switchStatement, switchOutInstruction, switchOutInstruction);

    PsiElement switchArgument = switchStatement.getArgument();
    if (switchArgument != null) {
      if (!accepthWithDepthControl(switchArgument)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }

    PhpCase[] allCases = switchStatement.getAllCases();
    PhpCase defaultCase = switchStatement.getDefaultCase();
    PhpMarkerInstruction[] caseStatementBegins = new PhpMarkerInstruction[allCases.length];

    for (int i = 0; i < allCases.length; i++) {
      if (allCases[i] == defaultCase) {
        defaultStatementBegin = new PhpMarkerInstruction();
        caseStatementBegins[i] = defaultStatementBegin;
      }
      else {
        PsiElement caseArgument = allCases[i].getArgument();
        if (caseArgument != null) {
          if (!accepthWithDepthControl(caseArgument)) return;
          resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
        }
        caseStatementBegins[i] = new PhpMarkerInstruction();

        // Each test is a host with two successors: the case condition instruction, which is given
        // this case's begin marker, and the false instruction the next test chains from.
        PhpHostInstructionImpl caseHost = createHostInstruction();
        addInstruction(caseHost);
        PhpCaseConditionInstructionImpl lastCaseConditionInstruction = new PhpCaseConditionInstructionImpl(caseArgument, switchArgument, caseStatementBegins[i]);
        addInstruction(lastCaseConditionInstruction);
        lastInstruction = caseHost;
        PhpBaseCaseConditionInstructionImpl falseInstruction = new PhpBaseCaseConditionInstructionImpl(caseArgument, switchArgument, false);
        addInstruction(falseInstruction);
      }
    }

    // The default case is never tested; it is reached only after every test failed, wherever it
    // stands in source order, and without a default the flow goes out of the switch.
    jump(defaultStatementBegin != null ? defaultStatementBegin : switchOutInstruction);

    for (int i = 0; i < allCases.length; i++) {
      addInstruction(caseStatementBegins[i]);
      // A doc comment following the case argument is processed before the body; for the default
      // case the argument is null and nothing happens.
      processFollowingDocComment(allCases[i].getArgument());
      PsiElement caseStatement = allCases[i].getStatement();
      if (caseStatement != null) {
        if (!accepthWithDepthControl(caseStatement)) return;
      }
    }

    addInstruction(switchOutInstruction);
    popBreakContinueTargets();
  }

  /**
   * Reads the argument, adds an exit marker that exitPointWasReached recognises, then the return
   * instruction leading to the exit.
   */
  public void visitPhpReturn(PhpReturn returnStatement) {
    addStatementInstruction(returnStatement);

    PsiElement argument = returnStatement.getArgument();
    if (argument != null) {
      if (!accepthWithDepthControl(argument)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }

    addInstruction(new PhpExitMarkerInstruction());
    PhpReturnInstructionImpl returnInstruction = new PhpReturnInstructionImpl(argument);

    // Inside try/finally the return first runs every enclosing finally, innermost first: flow
    // jumps to the innermost block, each block's end leads to the next outer one (see
    // addNextFinallyBlock), and the end of the outermost block, at index 0, leads to the return
    // instruction.
    if (!myFinallyBlocks.isEmpty()) {
      PhpFinallyInstructionsBlock lastFinally = myFinallyBlocks.get(0);
      lastFinally.addSuccessor(returnInstruction);

      PhpFinallyInstructionsBlock topFinally = myFinallyBlocks.get(myFinallyBlocks.size() - 1);
      jump(topFinally.getFirstInstruction());
    }

    addInstruction(returnInstruction);
    jump(myExitInstruction);
  }

  public void visitPhpYield(PhpYield yieldStatement) {
    @Nullable PsiElement key = yieldStatement.getArgument();
    // Key and value are walked without a flush here; the yield instruction records both elements.
    if (key != null) {
      if (!accepthWithDepthControl(key)) return;
    }
    @Nullable PsiElement value = PhpYieldImpl.getValue(yieldStatement);
    if (value != null) {
      if (!accepthWithDepthControl(value)) return;
    }
    addInstruction(new PhpYieldInstructionImpl(key, value));
  }

  /**
   * The argument is read, a break instruction naming the target statement is added, and flow jumps
   * to the target's break point. With no matching target the instruction carries a null statement,
   * no jump is made and flow continues linearly.
   */
  public void visitPhpBreak(PhpBreak breakStatement) {
    addStatementInstruction(breakStatement);

    PsiElement argument = breakStatement.getArgument();
    if (argument != null) {
      if (!accepthWithDepthControl(argument)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }

    BreakContinueTarget breakContinueTarget = getBreakContinueTarget(argument);
    PhpBreakContinueInstructionImpl breakContinueInstruction = createBreakContinueInstruction(breakContinueTarget);
    addInstruction(breakContinueInstruction);

    if (breakContinueTarget != null) {
      processBreakContinueWithFinally(breakContinueTarget, breakContinueTarget.getBreakTarget());
    }
  }

  /**
   * Same as break, but the jump goes to the target's continue point.
   */
  public void visitPhpContinue(PhpContinue continueStatement) {
    addStatementInstruction(continueStatement);

    PsiElement argument = continueStatement.getArgument();
    if (argument != null) {
      if (!accepthWithDepthControl(argument)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    BreakContinueTarget breakContinueTarget = getBreakContinueTarget(argument);
    PhpBreakContinueInstructionImpl breakContinueInstruction = createBreakContinueInstruction(breakContinueTarget);
    addInstruction(breakContinueInstruction);

    if (breakContinueTarget != null) {
      processBreakContinueWithFinally(breakContinueTarget, breakContinueTarget.getContinueTarget());
    }
  }

  /**
   * Routes through the innermost finally only when its try starts after the loop does, meaning the
   * try lies inside the loop: the finally's end then gets the loop target as a successor and flow
   * enters the finally. When the loop lies inside the try, the jump goes straight to the target.
   */
  private void processBreakContinueWithFinally(@NotNull BreakContinueTarget breakContinueTarget, @NotNull PhpInstructionImpl nextInstruction) {
    PhpFinallyInstructionsBlock topFinallyBlock = getTopFinallyBlock();
    if (topFinallyBlock != null) {
      int tryStartOffset = topFinallyBlock.getTryStartOffset();
      int loopStartOffset = breakContinueTarget.getStatement().getTextRange().getStartOffset();
      if (tryStartOffset > loopStartOffset) {
        topFinallyBlock.addSuccessor(nextInstruction);
        jump(topFinallyBlock.getFirstInstruction());
        return;
      }
    }
    jump(nextInstruction);
  }

  /**
   * A backward goto, whose label was already visited, jumps straight to the label. A forward goto
   * records a marker under the label and interrupts the flow; visitPhpGotoLabel later joins the
   * marker to the label. A label that never appears leaves the marker with no successor.
   */
  public void visitPhpGoto(PhpGoto gotoStatement) {
    String label = gotoStatement.getName();
    addStatementInstruction(gotoStatement);

    Map<String, PhpGotoLabelDefinitionInstructionImpl> labelToDefinitionInstruction = getLabelToDefinitionInstructionMap();
    PhpGotoLabelDefinitionInstructionImpl labelInstruction = labelToDefinitionInstruction.get(label);
    if (labelInstruction == null) {
      PhpMarkerInstruction marker = new PhpMarkerInstruction();
      MultiMap<String, PhpMarkerInstruction> labelToGotoInstruction = getLabelToGotoInstructionMap();
      labelToGotoInstruction.putValue(label, marker);
      addInstruction(marker);
      interruptFlow();
    }
    else {
      jump(labelInstruction);
    }
  }

  /**
   * Registers the definition, continues linear flow into it, and joins every goto seen earlier for
   * this name. A later goto with the same name jumps to it directly; a second label with the same
   * name replaces the first in the map.
   */
  public void visitPhpGotoLabel(PhpGotoLabel gotoLabel) {
    String label = gotoLabel.getName();

    PhpGotoLabelDefinitionInstructionImpl labelInstruction = new PhpGotoLabelDefinitionInstructionImpl(gotoLabel);
    Map<String, PhpGotoLabelDefinitionInstructionImpl> labelToDefinitionInstruction = getLabelToDefinitionInstructionMap();
    labelToDefinitionInstruction.put(label, labelInstruction);
    addInstruction(labelInstruction);

    MultiMap<String, PhpMarkerInstruction> labelToGotoInstruction = getLabelToGotoInstructionMap();
    Collection<PhpMarkerInstruction> gotoInstructions = labelToGotoInstruction.get(label);
    for (PhpMarkerInstruction instruction : gotoInstructions) {
      instruction.join(labelInstruction);
    }
  }

  /**
   * Each unset argument is flushed as UNSET_ACCESS.
   */
  public void visitPhpUnset(PhpUnset unsetStatement) {
    addStatementInstruction(unsetStatement);
    PhpPsiElement[] arguments = unsetStatement.getArguments();
    for (PhpPsiElement argument : arguments) {
      if (argument != null) {
        if (!accepthWithDepthControl(argument)) return;
        resetCurrentValue(PhpAccessInstruction.Access.UNSET_ACCESS);
      }
    }
  }

  /**
   * Each global variable is bound by reference and recorded as WRITE_REF_ACCESS.
   */
  public void visitPhpGlobal(Global globalStatement) {
    addStatementInstruction(globalStatement);
    for (Variable variable : globalStatement.getVariables()) {
      if (variable != null) {
        if (!accepthWithDepthControl(variable)) return;
        resetCurrentValue(PhpAccessInstruction.Access.WRITE_REF_ACCESS);
      }
    }
  }

  /**
   * Only the declared variables are written; the initializer expressions are not walked.
   */
  public void visitPhpStaticStatement(PhpStaticStatement staticStatement) {
    addStatementInstruction(staticStatement);
    for (AssignmentExpression declaration : staticStatement.getDeclarations()) {
      PhpPsiElement variable = declaration.getVariable();
      if (variable != null) {
        if (!accepthWithDepthControl(variable)) return;
        resetCurrentValue(PhpAccessInstruction.Access.WRITE_ACCESS);
      }
    }
  }

  public void visitPhpEchoStatement(PhpEchoStatement echoStatement) {
    addStatementInstruction(echoStatement);
    for (PhpPsiElement argument : echoStatement.getArguments()) {
      if (!accepthWithDepthControl(argument)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
  }

  /**
   * Layout mirrors return: argument read, exit marker, then the throw instruction holding a copy
   * of the current catch-matching hosts, then the exit.
   */
  public void visitPhpThrow(PhpThrow throwStatement) {
    addStatementInstruction(throwStatement);

    PsiElement argument = throwStatement.getArgument();
    if (argument != null) {
      if (!accepthWithDepthControl(argument)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }

    addInstruction(new PhpExitMarkerInstruction());
    PhpLinearInstructionImpl throwInstruction = new PhpThrowInstructionImpl(throwStatement, argument, new ArrayList<PhpHostInstruction>(
      myCatchMatchingList));
    if (!myFinallyBlocks.isEmpty()) {
      PhpFinallyInstructionsBlock topFinally = myFinallyBlocks.get(myFinallyBlocks.size() - 1);
      // The throw runs through the finally chain when it sits inside a catch clause, or when the
      // innermost finally has no catch clauses at its level or further out; the end of the
      // outermost finally then leads to the throw instruction.
      if (PhpPsiUtil.getParentByCondition(throwStatement, Catch.INSTANCEOF) != null || !topFinally.haveCatchClauses()) {
        jump(topFinally.getFirstInstruction());
        PhpFinallyInstructionsBlock lastFinally = myFinallyBlocks.get(0);
        lastFinally.addSuccessor(throwInstruction);
      }
    }

    addInstruction(throwInstruction);
    jump(myExitInstruction);
  }

  /**
   * Builds the try instruction, body, catch tests and finally. The finally's first marker doubles
   * as the exit point of the body and the catches, and its block stays on myFinallyBlocks while
   * they are walked, so returns, throws, breaks and continues inside them pass through it.
   */
  public void visitPhpTry(Try tryStatement) {
    Catch[] catches = tryStatement.getCatchClauses();
    Finally finallyBlock = tryStatement.getFinallyBlock();

    int startOffset = tryStatement.getTextRange().getStartOffset();
    PhpFinallyInstructionsBlock finallyInstructions = PhpFinallyInstructionsBlock
      .createFinallyInstructionsBlock(finallyBlock, catches.length > 0, startOffset);
    addNextFinallyBlock(finallyInstructions);

    PhpMarkerInstruction tryInstructionOut =
      finallyInstructions == null ? new PhpMarkerInstruction() : finallyInstructions.getFirstInstruction();
    // One catch host per catch clause, appended to myCatchMatchingList before the body so calls
    // and throws in the body capture them.
    PhpHostInstructionImpl[] catchConditionHosts = new PhpHostInstructionImpl[catches.length];
    for (int i = 0; i < catches.length; i++) {
      catchConditionHosts[i] = createHostInstruction();
      myCatchMatchingList.add(catchConditionHosts[i]);
    }

    PhpTryInstructionImpl tryInstruction = new PhpTryInstructionImpl(tryStatement);
    addInstruction(tryInstruction);
    Statement tryBody = tryStatement.getStatement();
    if (tryBody != null) {
      if (!accepthWithDepthControl(tryBody)) return;
    }

    // When the first host of the matching list still has no predecessors, the try instruction
    // takes the list as its catch targets.
    if (!myCatchMatchingList.isEmpty() && myCatchMatchingList.get(0).getPredecessors().isEmpty()) {
      tryInstruction.addCatchTargets(myCatchMatchingList);
    }
    jump(tryInstructionOut);
    // Removes this try's own hosts; nested tries in the body have already removed theirs, so the
    // last catches.length entries are exactly these.
    for (int i = 0; i < catches.length; i++) {
      myCatchMatchingList.remove(myCatchMatchingList.size() - 1);
    }

    // Each catch: host, true test, catch body, jump to the out point; the false test chains into
    // the next catch's host, and the last false test stands for an exception no clause matched.
    for (int i = 0; i < catches.length; i++) {
      PhpHostInstructionImpl conditionHost = catchConditionHosts[i];
      Catch aCatch = catches[i];
      Variable exceptionVariable = aCatch.getException();
      Collection<ClassReference> exceptionTypes = aCatch.getExceptionTypes();
      PhpCatchConditionInstructionImpl trueCatchConditionInstruction =
        createTrueCatchConditionInstruction(exceptionTypes, exceptionVariable);
      PhpCatchConditionInstructionImpl falseCatchConditionInstruction =
        createFalseCatchConditionInstruction(exceptionTypes, exceptionVariable);

      addInstruction(conditionHost);
      addInstruction(trueCatchConditionInstruction);
      if (!accepthWithDepthControl(catches[i])) return;
      jump(tryInstructionOut);
      lastInstruction = conditionHost;
      addInstruction(falseCatchConditionInstruction);
    }

    // Without finally, an unmatched exception leads to the exit, and the out marker then receives
    // only the normal completions.
    if (finallyInstructions == null) {
      if (catches.length > 0) {
        jump(myExitInstruction);
      }
      addInstruction(tryInstructionOut);
    }
    else {
      // The block is popped before its own body is walked, so a return or throw inside the finally
      // goes through the outer finally blocks, not this one.
      removeTopFinallyBlock();
      addInstruction(tryInstructionOut);
      assert finallyBlock != null;
      if (!accepthWithDepthControl(finallyBlock)) return;
      // The end instruction carries the successors added by returns, throws, breaks and continues,
      // and also continues linearly to the code after the try.
      addInstruction(finallyInstructions.getLastInstruction());
      Collection<PhpInstruction> finallyBlockPredecessors = tryInstructionOut.getPredecessors();
      // When every way into the finally is an abrupt exit, the code after the try is unreachable.
      // For try { return 1; } finally { f(); } the only predecessor of the finally start is the
      // return's exit marker, so the flow is interrupted after the finally.
      if (!finallyBlockPredecessors.isEmpty() && exitPointWasReached(finallyBlockPredecessors)) {
        interruptFlow();
      }
    }
  }

  /**
   * True when each instruction is an exit marker; the first catch condition met in iteration
   * settles the answer alone, a false result (an unmatched exception) counting as an exit and a
   * true one not. Any other instruction gives false, and an empty collection gives true, which the
   * caller guards against.
   */
  private static boolean exitPointWasReached(@NotNull Collection<PhpInstruction> instructions) {
    for (PhpInstruction instruction : instructions) {
      if (instruction instanceof PhpCatchConditionInstruction) {
        return !((PhpCatchConditionInstruction)instruction).getResult();
      }
      else if (!(instruction instanceof PhpExitMarkerInstruction)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Pushes the block of a nested try: its end leads to the enclosing block's start, so leaving the
   * inner finally continues into the outer one, and it inherits the enclosing block's catch flag.
   * A null block, for a try without finally, changes nothing.
   */
  private void addNextFinallyBlock(@Nullable PhpFinallyInstructionsBlock finallyBlock) {
    if (finallyBlock != null) {
      if (!myFinallyBlocks.isEmpty()) {
        PhpFinallyInstructionsBlock previousFinally = myFinallyBlocks.get(myFinallyBlocks.size() - 1);
        finallyBlock.addSuccessor(previousFinally.getFirstInstruction());
        if (previousFinally.haveCatchClauses()) {
          finallyBlock.setHaveCatchClauses(true);
        }
      }
      myFinallyBlocks.add(finallyBlock);
    }
  }

  @Nullable
  private PhpFinallyInstructionsBlock getTopFinallyBlock() {
    if (!myFinallyBlocks.isEmpty()) {
      return myFinallyBlocks.get(myFinallyBlocks.size() - 1);
    }
    return null;
  }

  /**
   * Called once a try's body and catches are done; a no-op when no finally block is open.
   */
  private void removeTopFinallyBlock() {
    if (!myFinallyBlocks.isEmpty()) {
      myFinallyBlocks.remove(myFinallyBlocks.size() - 1);
    }
  }

  /**
   * The caught exception variable is written before the catch body runs.
   */
  public void visitPhpCatch(Catch aCatch) {
    Variable exceptionVariable = aCatch.getException();
    if (exceptionVariable != null) {
      if (!accepthWithDepthControl(exceptionVariable)) return;
      resetCurrentValue(PhpAccessInstruction.Access.WRITE_ACCESS);
    }
    Statement statement = aCatch.getStatement();
    if (statement != null) {
      if (!accepthWithDepthControl(statement)) return;
    }
  }

  /**
   * Children are walked first; then whatever was pending is flushed as a read and this variable
   * becomes pending, so the parent decides its access.
   */
  public void visitPhpVariable(Variable variable) {
    super.visitPhpVariable(variable);
    resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    setCurrentValue(variable, false);
  }

  @Override
  public void visitPhpDocVariable(PhpDocVariable v) {
    super.visitPhpDocVariable(v);
    PhpDocTag tag = (PhpDocTag)PhpPsiUtil.getParentByCondition(v, PhpDocTag.INSTANCEOF);
    if (tag != null) {
      if (PhpDocUtil.isDocVarType(tag.getName())) {
        CharSequence variableName = v.getNameCS();
        if (!StringUtil.isEmpty(variableName)) {
          addInstruction(new PhpVariableDocDeclarationInstructionImpl(variableName, v));
        }
      }
    }
  }

  @Override
  public void visitPhpConstantReference(ConstantReference reference) {
    super.visitPhpConstantReference(reference);
    setCurrentValue(reference, false);
  }

  @Override
  public void visitPhpFunctionCall(FunctionReference reference) {
    PhpPsiElement firstPsiChild = reference.getFirstPsiChild();
    if (firstPsiChild instanceof Variable || firstPsiChild instanceof ArrayAccessExpression) {
      if (!accepthWithDepthControl(firstPsiChild)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }

    if ((firstPsiChild instanceof ParenthesizedExpression || firstPsiChild instanceof FunctionReference) &&
        !accepthWithDepthControl(firstPsiChild)) {
      return;
    }

    ParameterList parameterList = reference.getParameterList();
    if (parameterList != null) {
      if (!accepthWithDepthControl(parameterList)) return;
    }
    String functionName = reference.getName();
    if (functionName != null) {
      // compact('a', 'b') touches $a and $b by name: each argument that
      // PhpCodeInsightUtil.toString turns into a non-empty name gets a light read of that
      // variable.
      if (PhpLangUtil.equalsFunctionNames(COMPACT_FUNCTION, functionName)) {
        if (parameterList != null) {
          for (PsiElement parameter : parameterList.getParameters()) {
            if (parameter instanceof PhpPsiElement) {
              CharSequence varName = PhpCodeInsightUtil.toString(parameter);
              if (!StringUtil.isEmpty(varName)) {
                PhpAccessInstruction.Access access = PhpAccessInstruction.Access.LIGHT_READ_ACCESS;
                addInstruction(new PhpAccessVariableInstructionImpl((PhpPsiElement)parameter, varName, access));
              }
            }
          }
        }
      }
      else if (PhpLangUtil.equalsFunctionNames(ASSERT_FUNCTION, functionName) && parameterList != null) {
        PsiElement[] params = parameterList.getParameters();
        if (params.length > 0) {
          PhpHostInstructionImpl ifConditionHost = createHostInstruction();
          addInstruction(ifConditionHost);
          addInstruction(createFalseConditionInstruction(params[0]));
          interrupt();
          lastInstruction = ifConditionHost;
          addInstruction(createTrueConditionInstruction(params[0]));
        }
      }
    }

    processCall(reference);
  }

  /**
   * Call instructions record a copy of the catch hosts in effect where the call appears.
   */
  private void processCall(@NotNull FunctionReference reference) {
    addInstruction(new PhpCallInstructionImpl(reference, getCatchMatchingListCopy()));
  }

  public void visitPhpNewExpression(NewExpression expression) {
    ClassReference classReference = expression.getClassReference();
    if (classReference != null) {
      if (!accepthWithDepthControl(classReference)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }

    ParameterList parameterList = expression.getParameterList();
    if (parameterList != null) {
      if (!accepthWithDepthControl(parameterList)) return;
    }

    addInstruction(new PhpConstructorCallInstructionImpl(expression, getCatchMatchingListCopy()));
  }

  /**
   * Builds a new list when there are two or more hosts; with zero or one it uses
   * ContainerUtil.createMaybeSingletonList on the first element.
   */
  @NotNull
  private List<PhpHostInstruction> getCatchMatchingListCopy() {
    List<PhpHostInstruction> list;
    if (myCatchMatchingList.size() > 1) {
      list = ContainerUtil.newArrayList(myCatchMatchingList);
    }
    else {
      list = ContainerUtil.createMaybeSingletonList(ContainerUtil.getFirstItem(myCatchMatchingList));
    }
    return list;
  }

  /**
   * The value is walked before the target, so $a = $a + 1 reads $a before writing it; by-reference
   * assignments use READ_REF and WRITE_REF access. The target stays pending as an expression
   * result: as a statement nothing more is emitted, but in foo($a = 1) the argument flush adds a
   * read of $a.
   */
  public void visitPhpAssignmentExpression(AssignmentExpression expr) {
    boolean assignByReference = PhpWorkaroundUtil.isAssignByReference(expr);

    PhpPsiElement value = expr.getValue();
    if (value != null) {
      if (!accepthWithDepthControl(value)) return;
      resetCurrentValue(assignByReference ? PhpAccessInstruction.Access.READ_REF_ACCESS : PhpAccessInstruction.Access.READ_ACCESS);
    }

    PhpPsiElement variable = expr.getVariable();
    if (variable != null) {
      if (!accepthWithDepthControl(variable)) return;
      resetCurrentValue(assignByReference ? PhpAccessInstruction.Access.WRITE_REF_ACCESS : PhpAccessInstruction.Access.WRITE_ACCESS);
    }
    setCurrentValue(variable, true);
  }

  /**
   * For $a .= $b: $b is read, then $a is visited twice, read and then written.
   */
  public void visitPhpSelfAssignmentExpression(SelfAssignmentExpression expression) {
    PsiElement value = expression.getValue();
    if (value != null) {
      if (!accepthWithDepthControl(value)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    PsiElement variable = expression.getVariable();
    if (variable != null) {
      if (!accepthWithDepthControl(variable)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
      if (!accepthWithDepthControl(variable)) return;
      resetCurrentValue(PhpAccessInstruction.Access.WRITE_ACCESS);
    }
  }

  /**
   * List targets are walked with WRITE_ACCESS as the parent access, so array bases flushed weakly
   * inside them are written too, and each target is flushed as a write.
   */
  public void visitPhpMultiassignmentExpression(MultiassignmentExpression multiassignmentExpression) {
    PsiElement value = multiassignmentExpression.getValue();
    if (value != null) {
      if (!accepthWithDepthControl(value)) return;
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    List<PhpPsiElement> variables = multiassignmentExpression.getVariables();
    for (PhpPsiElement variable : variables) {
      myParentAccess = PhpAccessInstruction.Access.WRITE_ACCESS;
      if (!accepthWithDepthControl(variable)) return;
      resetCurrentValue(PhpAccessInstruction.Access.WRITE_ACCESS);
      myParentAccess = null;
    }
  }

  @Override
  public void visitPhpParameterList(ParameterList list) {
    PsiElement[] parameters = list.getParameters();
    for (PsiElement parameter : parameters) {
      if (!accepthWithDepthControl(parameter)) return;

      if (parameter instanceof Variable) {
        resetCurrentValue(new PhpAccessInstruction.ReadOrReadRefAccess((Variable)parameter));
      }
      else {
        resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
      }
    }
  }

  /**
   * Script termination: an interrupt instruction leading to the exit, after which the current
   * point is unreachable.
   */
  private void interrupt() {
    addInstruction(createInterruptScriptInstruction());
    jump(myExitInstruction);
  }

  /**
   * Marker placed right before return and throw instructions; exitPointWasReached counts it as an
   * abrupt entry into a finally.
   */
  private static class PhpExitMarkerInstruction extends PhpMarkerInstruction {
  }

  /**
   * Placeholder instruction that can be a jump target before its successor exists; build() removes
   * every one of them from the final graph.
   */
  private static class PhpMarkerInstruction extends PhpLinearInstructionImpl {
    @Nullable
    public final PhpInstructionImpl getSuccessor() {
      return mySuccessor;
    }

    /**
     * Detaches the marker after build() has rewired its neighbours.
     */
    public void dispose() {
      mySuccessor = null;
      getPredecessors().clear();
    }
  }

  /**
   * Entry marker and end instruction of one finally clause, plus the try's start offset and
   * whether catch clauses apply at its level or further out.
   */
  private static class PhpFinallyInstructionsBlock {
    private boolean myHaveCatchClauses;
    private final int myTryStartOffset;
    private final PhpMarkerInstruction myFirstInstruction;
    private final PhpFinallyEndInstructionImpl myLastInstruction;

    @Nullable
    public static PhpFinallyInstructionsBlock createFinallyInstructionsBlock(@Nullable Finally finallyBlock,
                                                                             boolean haveCatchClauses,
                                                                             int startOffset) {
      // Null when the try has no finally clause.
      return finallyBlock == null
             ? null : new PhpFinallyInstructionsBlock(new PhpMarkerInstruction(), new PhpFinallyEndInstructionImpl(), haveCatchClauses,
                                                      startOffset);
    }

    private PhpFinallyInstructionsBlock(@NotNull PhpMarkerInstruction firstInstruction,
                                        @NotNull PhpFinallyEndInstructionImpl lastInstruction,
                                        boolean haveCatchClauses, int startOffset) {
      myFirstInstruction = firstInstruction;
      myLastInstruction = lastInstruction;
      myHaveCatchClauses = haveCatchClauses;
      myTryStartOffset = startOffset;
    }

    private PhpMarkerInstruction getFirstInstruction() {
      return myFirstInstruction;
    }

    private PhpFinallyEndInstructionImpl getLastInstruction() {
      return myLastInstruction;
    }

    private boolean haveCatchClauses() {
      return myHaveCatchClauses;
    }

    private void setHaveCatchClauses(boolean haveCatchClauses) {
      myHaveCatchClauses = haveCatchClauses;
    }

    private int getTryStartOffset() {
      return myTryStartOffset;
    }

    /**
     * Joins the finally's end to an instruction that runs after the finally, such as a pending
     * return or throw, a loop target or the enclosing finally's start.
     */
    private void addSuccessor(@NotNull PhpInstructionImpl instruction) {
      myLastInstruction.join(instruction);
    }
  }

  private static PhpHostInstructionImpl createHostInstruction() { return new PhpHostInstructionImpl(); }

  /**
   * The boolean records which outcome of the condition this branch assumes; pushConditionTargets
   * checks it through getResult.
   */
  private static PhpConditionInstructionImpl createTrueConditionInstruction(@Nullable PsiElement condition) {
    return new PhpConditionInstructionImpl(condition, true);
  }

  private static PhpConditionInstructionImpl createFalseConditionInstruction(@Nullable PsiElement condition) {
    return new PhpConditionInstructionImpl(condition, false);
  }

  private static PhpCatchConditionInstructionImpl createTrueCatchConditionInstruction(@NotNull Collection<ClassReference> exceptionTypes,
                                                                                      @Nullable Variable exception) {
    return new PhpCatchConditionInstructionImpl(exceptionTypes, exception, true);
  }

  private static PhpCatchConditionInstructionImpl createFalseCatchConditionInstruction(@NotNull Collection<ClassReference> exceptionTypes,
                                                                                       @Nullable Variable exception) {
    return new PhpCatchConditionInstructionImpl(exceptionTypes, exception, false);
  }

  /**
   * A break or continue without a matching loop or switch gets a null statement.
   */
  private static PhpBreakContinueInstructionImpl createBreakContinueInstruction(@Nullable BreakContinueTarget breakContinueTarget) {
    return new PhpBreakContinueInstructionImpl(breakContinueTarget != null ? breakContinueTarget.getStatement() : null);
  }

  private static PhpInterruptScriptInstructionImpl createInterruptScriptInstruction() {
    return new PhpInterruptScriptInstructionImpl();
  }

  private static PhpClassDeclarationInstructionImpl createClassDeclarationInstruction(@NotNull PhpClass phpClass) {
    return new PhpClassDeclarationInstructionImpl(phpClass);
  }

  private static PhpFunctionDeclarationInstructionImpl createFunctionDeclarationInstruction(Function function) {
    return new PhpFunctionDeclarationInstructionImpl(function);
  }
}
