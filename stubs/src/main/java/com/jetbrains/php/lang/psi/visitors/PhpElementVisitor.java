// Stand-in for the PHP plug-in's PhpElementVisitor: only the members this code base calls.
package com.jetbrains.php.lang.psi.visitors;

/**
 * Each visit method forwards to visitPhpElement and from there to visitElement, except
 * visitPhpFile, which goes to visitFile, and visitPhpDocType, which goes straight to visitElement;
 * apply skips a null element.
 */
public class PhpElementVisitor extends com.intellij.psi.PsiElementVisitor {

  public void visitPhpElement(com.jetbrains.php.lang.psi.elements.PhpPsiElement element) {
    visitElement(element);
  }

  public void visitPhpArrayAccessExpression(com.jetbrains.php.lang.psi.elements.ArrayAccessExpression element) {
    visitPhpElement(element);
  }

  public void visitPhpArrayCreationExpression(com.jetbrains.php.lang.psi.elements.ArrayCreationExpression element) {
    visitPhpElement(element);
  }

  public void visitPhpAssignmentExpression(com.jetbrains.php.lang.psi.elements.AssignmentExpression element) {
    visitPhpElement(element);
  }

  public void visitPhpBinaryExpression(com.jetbrains.php.lang.psi.elements.BinaryExpression element) {
    visitPhpElement(element);
  }

  public void visitPhpCase(com.jetbrains.php.lang.psi.elements.PhpCase element) {
    visitPhpElement(element);
  }

  public void visitPhpCatch(com.jetbrains.php.lang.psi.elements.Catch element) {
    visitPhpElement(element);
  }

  public void visitPhpClass(com.jetbrains.php.lang.psi.elements.PhpClass element) {
    visitPhpElement(element);
  }

  public void visitPhpClassConstantReference(com.jetbrains.php.lang.psi.elements.ClassConstantReference element) {
    visitPhpElement(element);
  }

  public void visitPhpClassReference(com.jetbrains.php.lang.psi.elements.ClassReference element) {
    visitPhpElement(element);
  }

  public void visitPhpConstant(com.jetbrains.php.lang.psi.elements.Constant element) {
    visitPhpElement(element);
  }

  public void visitPhpConstantReference(com.jetbrains.php.lang.psi.elements.ConstantReference element) {
    visitPhpElement(element);
  }

  public void visitPhpDoWhile(com.jetbrains.php.lang.psi.elements.DoWhile element) {
    visitPhpElement(element);
  }

  public void visitPhpEchoStatement(com.jetbrains.php.lang.psi.elements.PhpEchoStatement element) {
    visitPhpElement(element);
  }

  public void visitPhpElse(com.jetbrains.php.lang.psi.elements.Else element) {
    visitPhpElement(element);
  }

  public void visitPhpElseIf(com.jetbrains.php.lang.psi.elements.ElseIf element) {
    visitPhpElement(element);
  }

  public void visitPhpEmpty(com.jetbrains.php.lang.psi.elements.PhpEmpty element) {
    visitPhpElement(element);
  }

  public void visitPhpEval(com.jetbrains.php.lang.psi.elements.PhpEval element) {
    visitPhpElement(element);
  }

  public void visitPhpExit(com.jetbrains.php.lang.psi.elements.PhpExit element) {
    visitPhpElement(element);
  }

  public void visitPhpExpression(com.jetbrains.php.lang.psi.elements.PhpExpression element) {
    visitPhpElement(element);
  }

  public void visitPhpField(com.jetbrains.php.lang.psi.elements.Field element) {
    visitPhpElement(element);
  }

  public void visitPhpFieldReference(com.jetbrains.php.lang.psi.elements.FieldReference element) {
    visitPhpElement(element);
  }

  public void visitPhpFinally(com.jetbrains.php.lang.psi.elements.Finally element) {
    visitPhpElement(element);
  }

  public void visitPhpFor(com.jetbrains.php.lang.psi.elements.For element) {
    visitPhpElement(element);
  }

  public void visitPhpForeach(com.jetbrains.php.lang.psi.elements.ForeachStatement element) {
    visitPhpElement(element);
  }

  public void visitPhpFunction(com.jetbrains.php.lang.psi.elements.Function element) {
    visitPhpElement(element);
  }

  public void visitPhpFunctionCall(com.jetbrains.php.lang.psi.elements.FunctionReference element) {
    visitPhpElement(element);
  }

  public void visitPhpGlobal(com.jetbrains.php.lang.psi.elements.Global element) {
    visitPhpElement(element);
  }

  public void visitPhpGroupStatement(com.jetbrains.php.lang.psi.elements.GroupStatement element) {
    visitPhpElement(element);
  }

  public void visitPhpIf(com.jetbrains.php.lang.psi.elements.If element) {
    visitPhpElement(element);
  }

  public void visitPhpInclude(com.jetbrains.php.lang.psi.elements.Include element) {
    visitPhpElement(element);
  }

  public void visitPhpIsset(com.jetbrains.php.lang.psi.elements.PhpIsset element) {
    visitPhpElement(element);
  }

  public void visitPhpMethod(com.jetbrains.php.lang.psi.elements.Method element) {
    visitPhpElement(element);
  }

  public void visitPhpMethodReference(com.jetbrains.php.lang.psi.elements.MethodReference element) {
    visitPhpElement(element);
  }

  public void visitPhpMultiassignmentExpression(com.jetbrains.php.lang.psi.elements.MultiassignmentExpression element) {
    visitPhpElement(element);
  }

  public void visitPhpNamespace(com.jetbrains.php.lang.psi.elements.PhpNamespace element) {
    visitPhpElement(element);
  }

  public void visitPhpNewExpression(com.jetbrains.php.lang.psi.elements.NewExpression element) {
    visitPhpElement(element);
  }

  public void visitPhpParenthesizedExpression(com.jetbrains.php.lang.psi.elements.ParenthesizedExpression element) {
    visitPhpElement(element);
  }

  public void visitPhpPrint(com.jetbrains.php.lang.psi.elements.PhpPrintExpression element) {
    visitPhpElement(element);
  }

  public void visitPhpReturn(com.jetbrains.php.lang.psi.elements.PhpReturn element) {
    visitPhpElement(element);
  }

  public void visitPhpSelfAssignmentExpression(com.jetbrains.php.lang.psi.elements.SelfAssignmentExpression element) {
    visitPhpElement(element);
  }

  public void visitPhpStatement(com.jetbrains.php.lang.psi.elements.Statement element) {
    visitPhpElement(element);
  }

  public void visitPhpStaticStatement(com.jetbrains.php.lang.psi.elements.PhpStaticStatement element) {
    visitPhpElement(element);
  }

  public void visitPhpStringLiteralExpression(com.jetbrains.php.lang.psi.elements.StringLiteralExpression element) {
    visitPhpElement(element);
  }

  public void visitPhpSwitch(com.jetbrains.php.lang.psi.elements.PhpSwitch element) {
    visitPhpElement(element);
  }

  public void visitPhpTernaryExpression(com.jetbrains.php.lang.psi.elements.TernaryExpression element) {
    visitPhpElement(element);
  }

  public void visitPhpThrow(com.jetbrains.php.lang.psi.elements.PhpThrow element) {
    visitPhpElement(element);
  }

  public void visitPhpTraitUseRule(com.jetbrains.php.lang.psi.elements.PhpTraitUseRule element) {
    visitPhpElement(element);
  }

  public void visitPhpTry(com.jetbrains.php.lang.psi.elements.Try element) {
    visitPhpElement(element);
  }

  public void visitPhpUnaryExpression(com.jetbrains.php.lang.psi.elements.UnaryExpression element) {
    visitPhpElement(element);
  }

  public void visitPhpUnset(com.jetbrains.php.lang.psi.elements.PhpUnset element) {
    visitPhpElement(element);
  }

  public void visitPhpUse(com.jetbrains.php.lang.psi.elements.PhpUse element) {
    visitPhpElement(element);
  }

  public void visitPhpVariable(com.jetbrains.php.lang.psi.elements.Variable element) {
    visitPhpElement(element);
  }

  public void visitPhpWhile(com.jetbrains.php.lang.psi.elements.While element) {
    visitPhpElement(element);
  }

  public void visitPhpYield(com.jetbrains.php.lang.psi.elements.PhpYield element) {
    visitPhpElement(element);
  }

  public void visitPhpFile(com.jetbrains.php.lang.psi.PhpFile file) {
    visitFile(file);
  }

  public void visitPhpDocType(com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType type) {
    visitElement(type);
  }

  /** Visits the element, when there is one. */
  public void apply(@org.jetbrains.annotations.Nullable com.intellij.psi.PsiElement element) {
    if (element != null) element.accept(this);
  }

  public static final PhpElementVisitor EMPTY = new PhpElementVisitor();

  public void visitPhpParameterList(com.jetbrains.php.lang.psi.elements.ParameterList element) {
    visitPhpElement(element);
  }
  public void visitPhpDocVariable(com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable element) {
    visitPhpElement(element);
  }
  public void visitPhpModifierList(com.jetbrains.php.lang.psi.elements.PhpModifierList element) {
    visitPhpElement(element);
  }
  public void visitPhpNamespaceReference(com.jetbrains.php.lang.psi.elements.PhpNamespaceReference element) {
    visitPhpElement(element);
  }
  public void visitPhpUseList(com.jetbrains.php.lang.psi.elements.PhpUseList element) {
    visitPhpElement(element);
  }
  public void visitPhpBreak(com.jetbrains.php.lang.psi.elements.PhpBreak element) {
    visitPhpElement(element);
  }
  public void visitPhpContinue(com.jetbrains.php.lang.psi.elements.PhpContinue element) {
    visitPhpElement(element);
  }
  public void visitPhpGotoLabel(com.jetbrains.php.lang.psi.elements.PhpGotoLabel element) {
    visitPhpElement(element);
  }
  public void visitPhpParameter(com.jetbrains.php.lang.psi.elements.Parameter element) {
    visitPhpElement(element);
  }
  public void visitPhpReturnType(com.jetbrains.php.lang.psi.elements.PhpReturnType element) {
    visitPhpElement(element);
  }
}
