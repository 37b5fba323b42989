// Stand-in for the host platform's Logger: only the members this code base calls.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;

/**
 * Logs through java.util.logging, mapping error to SEVERE, warn to WARNING, info to INFO, debug to
 * FINE and trace to FINER; each getInstance call makes a new wrapper.
 */
public class Logger {
  private final java.util.logging.Logger myLogger;

  protected Logger(java.util.logging.Logger logger) {
    myLogger = logger;
  }

  public static Logger getInstance(String category) {
    return new Logger(java.util.logging.Logger.getLogger(category));
  }

  public static Logger getInstance(Class<?> cl) {
    return getInstance("#" + cl.getName());
  }

  public void warn(String message) {
    myLogger.warning(message);
  }

  public void info(String message) {
    myLogger.info(message);
  }

  public boolean assertTrue(boolean value) {
    if (!value) myLogger.severe("Assertion failed");
    return value;
  }

  public void error(String message) {
    myLogger.severe(message);
  }

  public void error(String message, Throwable t) {
    myLogger.log(java.util.logging.Level.SEVERE, message, t);
  }

  public void info(String message, Throwable t) {
    myLogger.log(java.util.logging.Level.INFO, message, t);
  }
  public void warn(String message, Throwable t) {
    myLogger.log(java.util.logging.Level.WARNING, message, t);
  }

  public void debug(Throwable t) {
    myLogger.log(java.util.logging.Level.FINE, String.valueOf(t), t);
  }

  public void debug(String message) {
    myLogger.fine(message);
  }

  public boolean assertTrue(boolean value, String message) {
    if (!value) myLogger.severe("Assertion failed: " + message);
    return value;
  }

  public void warn(Throwable t) {
    warn(String.valueOf(t), t);
  }

  public boolean isDebugEnabled() {
    return myLogger.isLoggable(java.util.logging.Level.FINE);
  }

  public boolean isTraceEnabled() {
    return myLogger.isLoggable(java.util.logging.Level.FINER);
  }

  public void trace(String message) {
    myLogger.finer(message);
  }

  public void error(Throwable t) {
    error(String.valueOf(t), t);
  }
}
