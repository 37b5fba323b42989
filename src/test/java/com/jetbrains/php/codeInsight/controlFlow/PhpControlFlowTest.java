/*
 * Checks that a function builds the control flow of its body from its children and keeps it until
 * its subtree changes. The function rests on a null AST node, and its first child is a plain
 * statement whose next sibling is a return. Each element reports its kind through the PHP element
 * visitor. The flow is expected as entry point, one statement instruction per element, a return
 * instruction and the exit point, numbered in array order.
 */
package com.jetbrains.php.codeInsight.controlFlow;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpReturnInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpStatementInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpEntryPointInstructionImpl;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.impl.FunctionImpl;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import org.junit.Test;

import static org.junit.Assert.*;

public class PhpControlFlowTest {
  @Test
  public void aFunctionKeepsTheFlowOfItsBodyUntilItChanges() {
    // function f() { foo(); return; } with the body's statements as the function's children
    PhpReturn returnStatement = new PhpReturn() {
      // The visitor is cast to the PHP element visitor, and this element reports itself through
      // visitPhpReturn.
      @Override
      public void accept(PsiElementVisitor visitor) {
        ((PhpElementVisitor)visitor).visitPhpReturn(this);
      }
    };
    // The return is reached only as this statement's next sibling, and this statement is the
    // function's first child.
    Statement statement = new Statement() {
      @Override
      public PsiElement getNextSibling() {
        return returnStatement;
      }

      @Override
      public void accept(PsiElementVisitor visitor) {
        ((PhpElementVisitor)visitor).visitPhpStatement(this);
      }
    };
    // With a null AST node, the only content the function has is the first child overridden below.
    FunctionImpl function = new FunctionImpl((ASTNode)null) {
      @Override
      public PsiElement getFirstChild() {
        return statement;
      }
    };

    PhpControlFlow flow = function.getControlFlow();
    PhpInstruction[] instructions = flow.getInstructions();
    // Five instructions: the entry, one for each of the two statements, the return, and the exit.
    assertEquals(5, instructions.length);
    assertTrue(instructions[0] instanceof PhpEntryPointInstructionImpl);
    assertSame(statement, ((PhpStatementInstruction)instructions[1]).getStatement());
    assertSame(returnStatement, ((PhpStatementInstruction)instructions[2]).getStatement());
    assertTrue(instructions[3] instanceof PhpReturnInstruction);
    assertSame(flow.getExitPoint(), instructions[4]);
    // The return instruction leads directly to the exit point.
    assertTrue(instructions[3].getSuccessors().contains(instructions[4]));
    for (int i = 0; i < instructions.length; i++) {
      // Each instruction's number equals its index in the array.
      assertEquals(i, instructions[i].num());
    }

    // A second call before any change returns the cached flow.
    assertSame(flow, function.getControlFlow());
    function.subtreeChanged();
    // subtreeChanged discards the cached flow, so the next call builds a new one.
    assertNotSame(flow, function.getControlFlow());
  }
}
