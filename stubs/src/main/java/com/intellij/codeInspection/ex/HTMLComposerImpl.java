// Stand-in for the host platform's HTMLComposerImpl: only the members this code base calls.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.HTMLComposer;
import com.intellij.codeInspection.lang.HTMLComposerExtension;
import com.intellij.codeInspection.lang.InspectionExtensionsFactory;
import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.openapi.util.Key;
import java.util.LinkedHashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The composer with the languages' extensions that the registered inspection factories make for it. */
public class HTMLComposerImpl extends HTMLComposer {
  private final Map<Key<?>, HTMLComposerExtension<?>> myExtensions = new LinkedHashMap<>();

  protected HTMLComposerImpl() {
    for (InspectionExtensionsFactory factory : InspectionExtensionsFactory.EP_NAME.getExtensionList()) {
      HTMLComposerExtension<?> extension = factory.createHTMLComposerExtension(this);
      if (extension != null) myExtensions.put(extension.getID(), extension);
    }
  }

  @Nullable
  public HTMLComposerExtension<?> getExtension(@NotNull Key<?> key) {
    return myExtensions.get(key);
  }

  /**
   * This and each append method below have an empty body and leave the buffer unchanged in this
   * stub, whereas the platform's composer writes HTML into it.
   */
  public void genPageHeader(@NotNull StringBuffer buf, @NotNull RefEntity refEntity) {
  }

  @Override
  public void appendElementReference(@NotNull StringBuffer buf, @NotNull RefElement refElement, boolean isPackageIncluded) {
  }

  public void appendElementInReferences(@NotNull StringBuffer buf, @NotNull RefElement refElement) {
  }

  public void appendElementOutReferences(@NotNull StringBuffer buf, @NotNull RefElement refElement) {
  }

  public void appendNoProblems(@NotNull StringBuffer buf) {
  }

  public void appendResolution(@NotNull StringBuffer buf, @NotNull RefEntity refEntity, @Nullable String[] quickFixes) {
  }
}
