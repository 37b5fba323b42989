/*
 * Completion item for an expected argument that is an instance method call on a given receiver
 * text. The lookup string joins that text and the member name with "->", and the same string
 * becomes the item's FQN. Insertion runs the variable handler and then the function handler before
 * reporting a function-call expected argument.
 */
package com.jetbrains.php.completion.expectedArguments;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.jetbrains.php.completion.PhpLookupElement;
import com.jetbrains.php.completion.insert.PhpFunctionInsertHandler;
import com.jetbrains.php.completion.insert.PhpVariableInsertHandler;
import com.jetbrains.php.completion.statistics.PhpCompletionUsageCollector;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import org.jetbrains.annotations.NotNull;

public class PhpExpectedInstanceMethodCallArgumentLookupElement extends PhpLookupElement implements PhpExpectedFunctionArgumentLookupElement {
  /**
   * Shared by all instances; it keeps no state and only chains the two singleton handlers.
   */
  private static final InsertHandler HANDLER = new InsertHandler() {
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
      // Handles the variable part first, then the method call itself
      PhpVariableInsertHandler.getInstance().handleInsert(context, item);
      PhpFunctionInsertHandler.getInstance().handleInsert(context, item);
    }
  };
  private final String myClassReferenceText;

  public PhpExpectedInstanceMethodCallArgumentLookupElement(@NotNull PhpClassMember member, @NotNull String classReferenceText) {
    super(member);
    this.myClassReferenceText = classReferenceText;
    this.handler = HANDLER;
    // Recomputed here because myClassReferenceText is assigned only after the superclass
    // constructor returns, so any earlier call would have concatenated null.
    this.updatePresentation(member);
    // Copies the composed text into the FQN, e.g. receiver "$repo" and method "find" give
    // "$repo->find" for both.
    this.myFQN = this.lookupString;
  }

  public int getOrder() {
    return 0;
  }

  protected void updatePresentation(PhpNamedElement myNamedElement) {
    super.updatePresentation(myNamedElement);
    // Overwrites the lookup string produced by the superclass with receiver text, "->" and member
    // name.
    this.lookupString = this.myClassReferenceText + "->" + myNamedElement.getName();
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
