// Stand-in for the host platform's IStubElementType: only the members this code base calls.
package com.intellij.psi.stubs;

public class IStubElementType<StubT, PsiT> extends com.intellij.psi.tree.IElementType {
  public IStubElementType(@org.jetbrains.annotations.NotNull String debugName, com.intellij.lang.Language language) {
    super(debugName, language);
  }
}
