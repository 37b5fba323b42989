// Stand-in for the host platform's InspectionExtensionsFactory: only the members this code base calls.
package com.intellij.codeInspection.lang;

import com.intellij.codeInspection.HTMLComposer;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A language's parts of the global inspections: its data for a run, its part of the reference graph and its HTML composer extension. */
public abstract class InspectionExtensionsFactory {
  public static final ExtensionPointName<InspectionExtensionsFactory> EP_NAME = ExtensionPointName.create("com.intellij.inspectionExtension");

  @Nullable
  public abstract GlobalInspectionContextExtension<?> createGlobalInspectionContextExtension();

  @Nullable
  public abstract RefManagerExtension<?> createRefManagerExtension(@NotNull com.intellij.codeInspection.reference.RefManager refManager);

  @Nullable
  public abstract HTMLComposerExtension<?> createHTMLComposerExtension(@NotNull HTMLComposer composer);
}
