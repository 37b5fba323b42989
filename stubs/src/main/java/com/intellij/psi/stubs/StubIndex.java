// Stand-in for the host platform's StubIndex: only the members this code base calls.
package com.intellij.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StubIndex {
  private static final StubIndex INSTANCE = new StubIndex();

  @NotNull
  public static StubIndex getInstance() {
    return INSTANCE;
  }

  /** No index is built here, so there is nothing to hand to the processor. */
  public <Key, Psi extends PsiElement> boolean processElements(@NotNull StubIndexKey<Key, Psi> indexKey, @NotNull Key key, @NotNull Project project,
                                                                @Nullable GlobalSearchScope scope, @NotNull Class<Psi> requiredClass,
                                                                @NotNull Processor<? super Psi> processor) {
    return true;
  }
}
