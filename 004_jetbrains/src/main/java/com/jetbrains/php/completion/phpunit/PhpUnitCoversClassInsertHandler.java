package com.jetbrains.php.completion.phpunit;

import com.jetbrains.php.completion.insert.PhpReferenceInsertHandler;

/**
 * A class named in a @covers tag is qualified or imported like any class reference.
 */
public class PhpUnitCoversClassInsertHandler extends PhpReferenceInsertHandler {
  public static final PhpUnitCoversClassInsertHandler INSTANCE = new PhpUnitCoversClassInsertHandler();
}
