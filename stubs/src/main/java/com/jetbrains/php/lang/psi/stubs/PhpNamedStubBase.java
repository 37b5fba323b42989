// Stand-in for the PHP plug-in's PhpNamedStubBase: only the members this code base calls.
package com.jetbrains.php.lang.psi.stubs;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.io.StringRef;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

/**
 * Ignores parent and element type, which IntelliJ's stub base would record.
 */
public class PhpNamedStubBase<T> implements PhpNamedStub {
  private final StringRef myName;
  private final PhpType myType;
  protected final short myFlags;

  protected PhpNamedStubBase(StubElement parent, IStubElementType elementType, StringRef name, PhpType type, short flags) {
    myName = name;
    myType = type;
    myFlags = flags;
  }

  @Override
  public String getName() {
    return myName == null ? null : myName.getString();
  }

  @Override
  public PhpType getType() {
    return myType;
  }
}
