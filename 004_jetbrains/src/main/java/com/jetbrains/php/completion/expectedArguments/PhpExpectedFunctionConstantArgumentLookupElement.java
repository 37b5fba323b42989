/*
 * Completion item for an expected argument that resolves to a PHP Constant. It keeps the
 * argument's order, uses the reference insert handler and renders in bold, and each insertion is
 * reported as a constant expected argument.
 */
package com.jetbrains.php.completion.expectedArguments;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.jetbrains.php.completion.PhpLookupElement;
import com.jetbrains.php.completion.insert.PhpReferenceInsertHandler;
import com.jetbrains.php.completion.statistics.PhpCompletionUsageCollector;
import com.jetbrains.php.lang.psi.elements.Constant;

import org.jetbrains.annotations.NotNull;

public class PhpExpectedFunctionConstantArgumentLookupElement extends PhpLookupElement implements PhpExpectedFunctionArgumentLookupElement {
  private final int myOrder;

  public PhpExpectedFunctionConstantArgumentLookupElement(Constant constant,int order) {
    super(constant);
    this.myOrder = order;
    // Replaces whatever handler the superclass constructor set, so the constant is inserted as a
    // reference.
    this.handler = PhpReferenceInsertHandler.getInstance();
  }

  public int getOrder() {
    return this.myOrder;
  }

  public void renderElement(LookupElementPresentation presentation) {
    super.renderElement(presentation);
    presentation.setItemTextBold(true);
  }

  public void handleInsert(@NotNull InsertionContext context) {
    super.handleInsert(context);
    PhpCompletionUsageCollector.triggerInsertConstantExpectedArgument(this.getProject());
  }
}
