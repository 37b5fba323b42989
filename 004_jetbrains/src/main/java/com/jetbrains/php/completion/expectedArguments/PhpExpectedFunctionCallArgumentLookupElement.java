/*
 * Completion item for an expected argument written as a call to a named function; it uses the
 * shared function insert handler, is shown in bold, and reports each insertion to
 * PhpCompletionUsageCollector.
 */
package com.jetbrains.php.completion.expectedArguments;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.jetbrains.php.completion.PhpLookupElement;
import com.jetbrains.php.completion.insert.PhpFunctionInsertHandler;
import com.jetbrains.php.completion.statistics.PhpCompletionUsageCollector;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import org.jetbrains.annotations.NotNull;

public class PhpExpectedFunctionCallArgumentLookupElement extends PhpLookupElement implements PhpExpectedFunctionArgumentLookupElement {
  public PhpExpectedFunctionCallArgumentLookupElement(@NotNull PhpNamedElement namedElement) {
    super(namedElement);
    // Replaces whatever handler the superclass constructor set, so accepting the item inserts a
    // function call.
    this.handler = PhpFunctionInsertHandler.getInstance();
  }

  /**
   * Call items carry no argument order and report 0.
   */
  public int getOrder() {
    return 0;
  }

  public void renderElement(LookupElementPresentation presentation) {
    super.renderElement(presentation);
    presentation.setItemTextBold(true);
  }

  public void handleInsert(@NotNull InsertionContext context) {
    // The usage event fires only after the inherited insertion has run.
    super.handleInsert(context);
    PhpCompletionUsageCollector.triggerInsertFunctionCallExpectedArgument(this.getProject());
  }
}
