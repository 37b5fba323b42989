/*
 * Registers a stub index that maps a string key to PHP namespace elements, with keys compared
 * without regard to case. The key descriptor supplies both the hash and the equality check, so a
 * lookup for "app" finds entries stored under "App". The version number identifies the stored
 * index format.
 */
package com.jetbrains.php.lang.psi.stubs.indexes;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;

import org.jetbrains.annotations.NotNull;

public class PhpNamespaceIndex extends StringStubIndexExtension<PhpNamespace> {

  /**
   * Shared identifier for this index; callers pass it when querying the stub index.
   */
  @NotNull
  public static final StubIndexKey<String, PhpNamespace> KEY = StubIndexKey.createIndexKey("php.namespace.shortName");

  @NotNull
  @Override
  public StubIndexKey<String, PhpNamespace> getKey()
  {
    return KEY;
  }

  @Override
  public int getVersion() {
    // Must change whenever the key format or descriptor changes, so that index data stored under
    // the old rules is rebuilt.
    return 3;
  }

  @NotNull
  @Override
  public KeyDescriptor<String> getKeyDescriptor() {
    return CaseInsensitiveEnumeratorStringDescriptor.INSTANCE;
  }

  /**
   * Hash and equality must stay consistent: both ignore case, so "Foo" and "FOO" give the same
   * hash and compare equal. Changing only one of them would make lookups miss.
   */
  private static class CaseInsensitiveEnumeratorStringDescriptor extends EnumeratorStringDescriptor
  {
    private static final CaseInsensitiveEnumeratorStringDescriptor INSTANCE = new CaseInsensitiveEnumeratorStringDescriptor();

    @Override
    public int getHashCode(String value) {
      return StringUtil.stringHashCodeInsensitive(value);
    }

    @Override
    public boolean isEqual(String val1, String val2) {
      return val1.equalsIgnoreCase(val2);
    }
  }
}
