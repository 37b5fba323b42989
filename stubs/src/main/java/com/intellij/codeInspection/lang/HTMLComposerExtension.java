// Stand-in for the host platform's HTMLComposerExtension: only the members this code base calls.
package com.intellij.codeInspection.lang;

import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.lang.Language;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Writes the language's elements into the HTML of the inspection results. */
public interface HTMLComposerExtension<T> {
  @NotNull
  Key<T> getID();

  @NotNull
  Language getLanguage();

  void appendShortName(RefEntity entity, StringBuffer buf);

  void appendLocation(RefEntity entity, StringBuffer buf);

  @Nullable
  String getQualifiedName(RefEntity entity);

  void appendReferencePresentation(RefEntity entity, StringBuffer buf, boolean isPackageIncluded);
}
