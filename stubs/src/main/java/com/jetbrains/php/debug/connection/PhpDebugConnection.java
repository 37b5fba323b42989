// Stand-in for the PHP plug-in's PhpDebugConnection: only the members this code base calls.
package com.jetbrains.php.debug.connection;

/**
 * Listeners are not kept, and the initialize and eval methods never call their callbacks.
 */
public abstract class PhpDebugConnection {
  public void addListener(ConnectionListener<?> listener) {
  }

  public void removeListener(ConnectionListener<?> listener) {
  }

  public void updateStatus() {
  }

  public void initializeConnection(com.jetbrains.php.debug.common.PhpDebugProcess.InitializeCallback callback, boolean printErrorOutput) {
  }

  public void evalBoolean(String expression, String encoding, com.jetbrains.php.debug.common.PhpDebugProcess.BooleanEvaluateCallback callback) {
  }

  public void evalString(String expression, String encoding, com.jetbrains.php.debug.common.PhpDebugProcess.StringEvaluateCallback callback) {
  }
}
