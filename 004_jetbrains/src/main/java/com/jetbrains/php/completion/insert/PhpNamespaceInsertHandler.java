package com.jetbrains.php.completion.insert;

/**
 * A namespace is followed by its separator, so the next name can be typed at once.
 */
public class PhpNamespaceInsertHandler extends PhpSymbolInsertHandler {
  private static final PhpNamespaceInsertHandler INSTANCE = new PhpNamespaceInsertHandler();

  private PhpNamespaceInsertHandler() {
    super('\\', true);
  }

  public static PhpNamespaceInsertHandler getInstance() {
    return INSTANCE;
  }
}
