// Stand-in for the host platform's ReadActionProcessor: only the members this code base calls.
package com.intellij.openapi.application;

import com.intellij.util.Processor;

public abstract class ReadActionProcessor<T> implements Processor<T> {
  @Override
  public boolean process(T t) {
    return ReadAction.compute(() -> processInReadAction(t));
  }

  public abstract boolean processInReadAction(T t);
}
