// Stand-in for the host platform's QueryExecutorBase: only the members this code base calls.
package com.intellij.openapi.application;

import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

public abstract class QueryExecutorBase<Result, Params> {
  public abstract void processQuery(@NotNull Params queryParameters, @NotNull Processor<? super Result> consumer);
}
