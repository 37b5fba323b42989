// Stand-in for the host platform's Application: only the members this code base calls; actions run at once.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Computable;
import org.jetbrains.annotations.NotNull;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public interface Application extends ComponentManager {
  /** Whether the host runs tests: here, when the system property host.unitTestMode is true. */
  default boolean isUnitTestMode() {
    return Boolean.getBoolean("host.unitTestMode");
  }

  default boolean isHeadlessEnvironment() {
    return true;
  }

  /** Whether the current thread is Swing's event dispatch thread. */
  default boolean isDispatchThread() {
    return javax.swing.SwingUtilities.isEventDispatchThread();
  }

  default void assertReadAccessAllowed() {
  }

  default void assertIsDispatchThread() {
  }

  default void runReadAction(@NotNull Runnable action) {
    action.run();
  }

  default <T> T runReadAction(@NotNull Computable<T> computation) {
    return computation.compute();
  }

  default void runWriteAction(@NotNull Runnable action) {
    action.run();
  }

  default <T> T runWriteAction(@NotNull Computable<T> computation) {
    return computation.compute();
  }

  default void invokeLater(@NotNull Runnable runnable) {
    runnable.run();
  }

  @NotNull
  default Future<?> executeOnPooledThread(@NotNull Runnable action) {
    return CompletableFuture.runAsync(action);
  }

  /** Runs later unless the condition says the owner is gone by then: the stand-in runs it at once. */
  default void invokeLater(@NotNull Runnable runnable, @NotNull com.intellij.openapi.util.Condition<?> expired) {
    invokeLater(runnable);
  }
}
