package com.jetbrains.php.codeInsight;

import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * The scope of one holder (file, namespace, function): its control flow is built on the first
 * request and kept until {@link #clear()} drops it.
 */
public class PhpScopeImpl implements PhpScope {
  @NotNull private final PhpScopeHolder myHolder;
  private PhpControlFlow myControlFlow;

  public PhpScopeImpl(@NotNull PhpScopeHolder holder) {
    myHolder = holder;
  }

  @Override
  public PhpControlFlow getControlFlow() {
    if (myControlFlow == null) {
      myControlFlow = new PhpControlFlowBuilder(myHolder).build();
    }
    return myControlFlow;
  }

  @Override
  public void clear() {
    myControlFlow = null;
  }
}
