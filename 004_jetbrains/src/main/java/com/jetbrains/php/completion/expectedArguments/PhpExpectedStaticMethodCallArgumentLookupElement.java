/*
 * Completion item for an expected argument that is a static call on a class member. It reuses the
 * static member item's presentation and insertion, is shown in bold, has order 0, and each
 * insertion is reported as a function-call expected argument.
 */
package com.jetbrains.php.completion.expectedArguments;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.jetbrains.php.completion.PhpClassStaticMemberLookupElement;
import com.jetbrains.php.completion.statistics.PhpCompletionUsageCollector;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;

import org.jetbrains.annotations.NotNull;

public class PhpExpectedStaticMethodCallArgumentLookupElement extends PhpClassStaticMemberLookupElement implements PhpExpectedFunctionArgumentLookupElement {
  public PhpExpectedStaticMethodCallArgumentLookupElement(PhpClassMember phpClassMember) {
    super(phpClassMember);
  }

  /**
   * Like the other call items, it carries no argument order.
   */
  public int getOrder() {
    return 0;
  }

  public void renderElement(LookupElementPresentation presentation) {
    super.renderElement(presentation);
    presentation.setItemTextBold(true);
  }

  public void handleInsert(@NotNull InsertionContext context) {
    super.handleInsert(context);
    PhpCompletionUsageCollector.triggerInsertFunctionCallExpectedArgument(this.getProject());
  }
}
