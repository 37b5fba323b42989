// Stand-in for the host platform's TransactionGuard: only the members this code base calls.
package com.intellij.openapi.application;

import com.intellij.openapi.Disposable;

import org.jetbrains.annotations.NotNull;

public class TransactionGuard {
  /** Runs the transaction at once, as the stand-in application runs everything at once. */
  public static void submitTransaction(@NotNull Disposable parentDisposable, @NotNull Runnable transaction) {
    transaction.run();
  }
}
