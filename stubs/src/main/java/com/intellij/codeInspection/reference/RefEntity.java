// Stand-in for the host platform's RefEntity: only the members this code base calls.
package com.intellij.codeInspection.reference;

import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import java.util.List;

public interface RefEntity extends UserDataHolder {
  @NotNull String getName();

  @NotNull String getQualifiedName();

  @NotNull List<RefEntity> getChildren();

  @Nullable RefEntity getOwner();

  void accept(@NotNull RefVisitor refVisitor);

  @NotNull String getExternalName();

  boolean isValid();

  @NotNull RefManager getRefManager();
}
