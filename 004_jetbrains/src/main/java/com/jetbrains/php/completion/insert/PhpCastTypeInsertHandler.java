/*
 * A single shared handler that writes ')' after the cast type, or steps over one that is already
 * there.
 */
package com.jetbrains.php.completion.insert;

/**
 * Closes a cast: "(int" becomes "(int)".
 */
public class PhpCastTypeInsertHandler extends PhpSymbolInsertHandler {
  private static final PhpCastTypeInsertHandler INSTANCE = new PhpCastTypeInsertHandler();

  private PhpCastTypeInsertHandler() {
    super(')', true);
  }

  public static PhpCastTypeInsertHandler getInstance() {
    return INSTANCE;
  }
}
