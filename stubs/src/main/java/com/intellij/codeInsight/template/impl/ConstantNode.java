// Stand-in for the host platform's ConstantNode: only the members this code base calls.
package com.intellij.codeInsight.template.impl;

public class ConstantNode extends com.intellij.codeInsight.template.Expression {
  private final String myValue;

  public ConstantNode(String value) {
    myValue = value;
  }

  @Override
  public com.intellij.codeInsight.template.Result calculateResult(com.intellij.codeInsight.template.ExpressionContext context) {
    return new com.intellij.codeInsight.template.TextResult(myValue);
  }
}
