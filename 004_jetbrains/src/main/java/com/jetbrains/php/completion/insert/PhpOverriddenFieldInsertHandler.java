package com.jetbrains.php.completion.insert;



/**
 * A field or constant completed in a class body to redeclare a super member ends its declaration.
 */
public class PhpOverriddenFieldInsertHandler extends PhpSymbolInsertHandler {
  private static final PhpOverriddenFieldInsertHandler INSTANCE = new PhpOverriddenFieldInsertHandler();

  private PhpOverriddenFieldInsertHandler() {
    super(';', true);
  }

  public static PhpOverriddenFieldInsertHandler getInstance() {
    return INSTANCE;
  }
}
