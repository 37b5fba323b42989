// Stand-in for the host platform's Expression: only the members this code base calls.
package com.intellij.codeInsight.template;

/** A live-template variable's value: its result and the choices offered for it. */
public abstract class Expression {
  @org.jetbrains.annotations.Nullable
  public abstract Result calculateResult(ExpressionContext context);

  @org.jetbrains.annotations.Nullable
  public Result calculateQuickResult(ExpressionContext context) {
    return calculateResult(context);
  }

  @org.jetbrains.annotations.Nullable
  public com.intellij.codeInsight.lookup.LookupElement[] calculateLookupItems(ExpressionContext context) {
    return null;
  }
}
