package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.HTMLComposer;
import com.intellij.codeInspection.ex.HTMLComposerImpl;
import com.intellij.codeInspection.lang.HTMLComposerExtension;
import com.intellij.codeInspection.lang.InspectionExtensionsFactory;
import com.jetbrains.php.lang.inspections.reference.PhpGlobalInspectionContext;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the PHP parts to each run of the global inspections and to each composer of its results,
 * where the dead-code inspection looks them up by {@link PhpGlobalInspectionContext#CONTEXT} and
 * {@link PhpHTMLComposer#COMPOSER}.
 */
public class PhpInspectionExtensionsFactory extends InspectionExtensionsFactory {
  @NotNull
  @Override
  public PhpGlobalInspectionContext createGlobalInspectionContextExtension() {
    return new PhpGlobalInspectionContext();
  }

  @NotNull
  @Override
  public HTMLComposerExtension<PhpHTMLComposer> createHTMLComposerExtension(@NotNull HTMLComposer composer) {
    return new PhpHTMLComposer((HTMLComposerImpl)composer);
  }
}
