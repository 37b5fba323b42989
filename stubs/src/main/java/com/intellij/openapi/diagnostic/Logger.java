// Stand-in for the host platform's Logger: only the members this code base calls.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;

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
}
