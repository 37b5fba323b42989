/*
 * Walks PHP syntax trees and hands each expression it reaches to one caller-supplied consumer.
 * Statement and control-flow nodes are not consumed: their overrides pick out conditions, bodies,
 * arguments or children and pass each to apply, so the walk goes on through nested blocks. Any
 * expression node that is reached is handed to the consumer and not descended into, so the
 * consumer gets the outermost expressions and handles their sub-expressions itself. Nodes that are
 * neither handled by an override nor expressions are ignored. The consumer is the only state,
 * fixed at construction.
 */
package com.jetbrains.php.lang.inspections.reference.visitors;

import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.ControlStatement;
import com.jetbrains.php.lang.psi.elements.DoWhile;
import com.jetbrains.php.lang.psi.elements.Else;
import com.jetbrains.php.lang.psi.elements.ElseIf;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Finally;
import com.jetbrains.php.lang.psi.elements.For;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Global;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.If;
import com.jetbrains.php.lang.psi.elements.Include;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.MultiassignmentExpression;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpCase;
import com.jetbrains.php.lang.psi.elements.PhpEchoStatement;
import com.jetbrains.php.lang.psi.elements.PhpEmpty;
import com.jetbrains.php.lang.psi.elements.PhpEval;
import com.jetbrains.php.lang.psi.elements.PhpExit;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpIsset;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpPrintExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.PhpStaticStatement;
import com.jetbrains.php.lang.psi.elements.PhpSwitch;
import com.jetbrains.php.lang.psi.elements.PhpThrow;
import com.jetbrains.php.lang.psi.elements.PhpTraitUseRule;
import com.jetbrains.php.lang.psi.elements.PhpUnset;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpYield;
import com.jetbrains.php.lang.psi.elements.SelfAssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.TernaryExpression;
import com.jetbrains.php.lang.psi.elements.Try;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.While;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.NotNull;

public class PhpExpressionVisitor extends PhpElementVisitor {
  /**
   * Receives every expression the walk reaches, once per visit, in the order the overrides list
   * them.
   */
  @NotNull final Consumer<? super PhpPsiElement> myExpressionProcessor;

  public PhpExpressionVisitor(@NotNull Consumer<? super PhpPsiElement> expressionProcessor) {
    this.myExpressionProcessor = expressionProcessor;
  }

  @Override
  public void visitPhpElement(PhpPsiElement element) {
    if (element instanceof PhpExpression) {
      visitPhpExpression((PhpExpression)element);
    }
  }

  @Override
  public void visitPhpIf(If element) {
    visitControlFlow(element);
    visitElements(element.getElseIfBranches());
    visitElements(element.getElseBranch());
  }

  @Override
  public void visitPhpElseIf(ElseIf elseIf) {
    visitControlFlow(elseIf);
  }

  @Override
  public void visitPhpElse(Else anElse) {
    visitElements(anElse.getStatement());
  }

  @Override
  public void visitPhpWhile(While whileStatement) {
    visitControlFlow(whileStatement);
  }

  @Override
  public void visitPhpDoWhile(DoWhile doWhileStatement) {
    visitControlFlow(doWhileStatement);
  }

  @Override
  public void visitPhpForeach(ForeachStatement foreach) {
    visitElements(foreach.getKey(), foreach.getValue(), foreach.getArray(), foreach.getStatement());
  }

  @Override
  public void visitPhpFor(For statement) {
    visitElements(statement.getInitialExpressions(), statement.getConditionalExpressions(), statement.getRepeatedExpressions());
    visitElements(statement.getStatement());
  }

  @Override
  public void visitPhpSwitch(PhpSwitch statement) {
    visitElements(statement.getArgument());
    visitElements(statement.getAllCases());
  }

  @Override
  public void visitPhpCase(PhpCase statement) {
    visitControlFlow(statement);
  }

  @Override
  public void visitPhpTry(Try element) {
    visitElements(element.getCatchClauses());
    visitElements(element.getStatement(), element.getFinallyBlock());
  }

  @Override
  public void visitPhpCatch(Catch element) {
    visitElements(element.getException(), element.getStatement());
  }

  @Override
  public void visitPhpFinally(Finally element) {
    visitElements(element.getStatement());
  }

  @Override
  public void visitPhpReturn(PhpReturn statement) {
    visitElements(statement.getArgument());
  }

  @Override
  public void visitPhpYield(PhpYield element) {
    visitElements(element.getArgument());
  }

  @Override
  public void visitPhpGroupStatement(GroupStatement groupStatement) {
    visitElements(groupStatement.getStatements());
  }

  @Override
  public void visitPhpGlobal(Global element) {
    visitElements(element.getVariables());
  }

  @Override
  public void visitPhpNamespace(PhpNamespace element) {
    visitElements(element.getStatements());
  }

  @Override
  public void visitPhpExpression(PhpExpression expression) {
    myExpressionProcessor.consume(expression);
  }

  @Override
  public void visitPhpUse(PhpUse expression) {
    final PhpReference targetReference = expression.getTargetReference();
    if (null != targetReference) {
      visitPhpExpression(targetReference);
    }
  }

  @Override
  public void visitPhpNewExpression(NewExpression expression) {
    visitPhpExpression(expression);
  }

  @Override
  public void visitPhpAssignmentExpression(AssignmentExpression expression) {
    visitPhpExpression(expression);
  }

  @Override
  public void visitPhpSelfAssignmentExpression(SelfAssignmentExpression expression) {
    visitPhpExpression(expression);
  }

  @Override
  public void visitPhpMultiassignmentExpression(MultiassignmentExpression expression) {
    visitPhpExpression(expression);
  }

  @Override
  public void visitPhpUnaryExpression(UnaryExpression expr) {
    visitPhpExpression(expr);
  }

  @Override
  public void visitPhpVariable(Variable variable) {
    visitPhpExpression(variable);
  }

  @Override
  public void visitPhpClassReference(ClassReference reference) {
    visitPhpExpression(reference);
  }

  @Override
  public void visitPhpMethodReference(MethodReference reference) {
    visitPhpExpression(reference);
  }

  @Override
  public void visitPhpClassConstantReference(ClassConstantReference reference) {
    visitPhpExpression(reference);
  }

  @Override
  public void visitPhpFieldReference(FieldReference reference) {
    visitPhpExpression(reference);
  }

  @Override
  public void visitPhpFunctionCall(FunctionReference reference) {
    visitPhpExpression(reference);
  }

  @Override
  public void visitPhpInclude(Include include) {
    visitPhpExpression(include);
  }

  @Override
  public void visitPhpConstantReference(ConstantReference reference) {
    visitPhpExpression(reference);
  }

  @Override
  public void visitPhpArrayAccessExpression(ArrayAccessExpression expression) {
    visitPhpExpression(expression);
  }

  @Override
  public void visitPhpBinaryExpression(BinaryExpression expression) {
    visitPhpExpression(expression);
  }

  @Override
  public void visitPhpTernaryExpression(TernaryExpression expression) {
    visitPhpExpression(expression);
  }

  @Override
  public void visitPhpStringLiteralExpression(StringLiteralExpression expression) {
    visitPhpExpression(expression);
  }

  @Override
  public void visitPhpParenthesizedExpression(ParenthesizedExpression expression) {
    visitPhpExpression(expression);
  }

  @Override
  public void visitPhpIsset(PhpIsset issetExpression) {
    visitPhpExpression(issetExpression);
  }

  @Override
  public void visitPhpEmpty(PhpEmpty emptyExpression) {
    visitPhpExpression(emptyExpression);
  }

  @Override
  public void visitPhpUnset(PhpUnset unsetStatement) {
    visitElements(unsetStatement.getArguments());
  }

  @Override
  public void visitPhpExit(PhpExit exitExpression) {
    visitPhpExpression(exitExpression);
  }

  @Override
  public void visitPhpPrint(PhpPrintExpression printExpression) {
    visitPhpExpression(printExpression);
  }

  @Override
  public void visitPhpEval(PhpEval element) {
    visitPhpExpression(element);
  }

  @Override
  public void visitPhpThrow(PhpThrow throwStatement) {
    visitElements(throwStatement.getArgument());
  }

  @Override
  public void visitPhpStaticStatement(PhpStaticStatement staticStatement) {
    staticStatement.getDeclarations().forEach(this::apply);
  }

  @Override
  public void visitPhpEchoStatement(PhpEchoStatement echoStatement) {
    visitElements(echoStatement.getArguments());
  }

  @Override
  public void visitPhpTraitUseRule(PhpTraitUseRule rule) {
    visitElements(rule.getOriginalReference(), rule.getOverride(), rule.getOriginal());
  }

  @Override
  public void visitPhpConstant(Constant constant) {
    visitElements(constant.getChildren());
  }

  @Override
  public void visitPhpStatement(Statement statement) {
    visitElements(statement.getChildren());
  }

  /**
   * A single array argument such as getElseIfBranches() also binds here, because an array of a
   * PsiElement subtype already fits PsiElement[] without varargs, so each element in it goes to
   * apply.
   */
  private void visitElements(@NotNull PsiElement... elements) {
    for (PsiElement element : elements) {
      apply(element);
    }
  }

  /**
   * Chosen only when two or more arrays are passed, as in visitPhpFor; it flattens them in
   * argument order through the single-array overload.
   */
  private void visitElements(@NotNull PsiElement[]... elementArrays) {
    for (PsiElement[] elementArray : elementArrays) {
      visitElements(elementArray);
    }
  }

  /**
   * Shared by if, elseif, while, do-while and case: the condition is visited before the body,
   * whatever order they appear in the source.
   */
  private void visitControlFlow(@NotNull ControlStatement controlStmt) {
    visitElements(controlStmt.getCondition(), controlStmt.getStatement());
  }
}
