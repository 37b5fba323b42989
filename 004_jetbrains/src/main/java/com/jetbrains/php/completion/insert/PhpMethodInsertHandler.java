package com.jetbrains.php.completion.insert;

/**
 * A method is called like a function.
 */
public class PhpMethodInsertHandler extends PhpFunctionInsertHandler {
  private static final PhpMethodInsertHandler INSTANCE = new PhpMethodInsertHandler();

  public static PhpMethodInsertHandler getInstance() {
    return INSTANCE;
  }
}
