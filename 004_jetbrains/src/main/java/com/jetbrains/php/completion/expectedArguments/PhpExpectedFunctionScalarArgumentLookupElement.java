/*
 * Completion item for a scalar expected argument held as plain text. It extends LookupElement
 * directly, so it holds no PSI element and builds its lookup string from the stored value and two
 * flags.
 */
package com.jetbrains.php.completion.expectedArguments;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.completion.statistics.PhpCompletionUsageCollector;

import org.jetbrains.annotations.NotNull;

public class PhpExpectedFunctionScalarArgumentLookupElement extends LookupElement implements PhpExpectedFunctionArgumentLookupElement {
  private final String myValue;
  private final int myOrder;
  /**
   * True when the element at the caret is a string literal.
   */
  private final boolean myInsideStringLiteral;
  /**
   * True when the expected argument itself is a string literal.
   */
  private final boolean myArgumentStringLiteral;

  public PhpExpectedFunctionScalarArgumentLookupElement(@NotNull String value, int order, boolean insideStringLiteral, boolean argumentStringLiteral) {
    this.myValue = value;
    this.myOrder = order;
    this.myInsideStringLiteral = insideStringLiteral;
    this.myArgumentStringLiteral = argumentStringLiteral;
  }

  /**
   * For value 'GET' with both flags set, unquoteString yields GET; when either flag is false, the
   * value is returned with its quotes.
   */
  @NotNull
  public String getLookupString() {
    // Quotes are dropped when completing a string argument inside a string literal
    return this.myInsideStringLiteral && this.myArgumentStringLiteral ? StringUtil.unquoteString(this.myValue) : this.myValue;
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
    // The project is taken from the insertion context, since this item holds no PSI element to
    // ask.
    PhpCompletionUsageCollector.triggerInsertScalarExpectedArgument(context.getProject());
  }
}
