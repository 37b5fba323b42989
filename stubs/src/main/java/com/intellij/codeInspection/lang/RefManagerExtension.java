// Stand-in for the host platform's RefManagerExtension: only the members this code base calls.
package com.intellij.codeInspection.lang;

import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A language's part of a reference graph, found by its key: it makes the graph's elements for the language's PSI,
 * finds them again by type and external name, and names their types.
 */
public interface RefManagerExtension<T> {
  @NotNull
  Key<T> getID();

  @Nullable
  String getType(@NotNull RefEntity entity);

  /** The graph's element for the PSI element, or null when it is none of the language's. */
  @Nullable
  default RefElement createRefElement(@NotNull PsiElement element) {
    return null;
  }

  /** Called once the graph has made and initialized the element. */
  default void onEntityInitialized(@NotNull RefElement refElement, @NotNull PsiElement psiElement) {
  }

  /** Called once the element has built its references. */
  default void onReferencesBuild(@NotNull RefElement refElement) {
  }

  /** The language's element of that type and external name, or null. */
  @Nullable
  default RefEntity getReference(@NotNull String type, @NotNull String fqName) {
    return null;
  }

  /** The element has left the graph. */
  default void removeReference(@NotNull RefElement refElement) {
  }
}
