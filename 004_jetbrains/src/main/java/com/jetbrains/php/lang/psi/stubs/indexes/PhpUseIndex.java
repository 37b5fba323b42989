/*
 * Declares a string-keyed stub index of PHP use elements, reached through the shared key below.
 */
package com.jetbrains.php.lang.psi.stubs.indexes;

import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;
import com.jetbrains.php.lang.psi.elements.PhpUse;

import org.jetbrains.annotations.NotNull;

public class PhpUseIndex extends StringStubIndexExtension<PhpUse> {

  @NotNull
  public static final StubIndexKey<String, PhpUse> KEY = StubIndexKey.createIndexKey("php.use.shortName");

  @NotNull
  @Override
  public StubIndexKey<String, PhpUse> getKey()
  {
    return KEY;
  }
}
