package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.HTMLComposer;
import com.intellij.codeInspection.ex.HTMLComposerImpl;
import com.intellij.codeInspection.lang.HTMLComposerExtension;
import com.intellij.codeInspection.lang.InspectionExtensionsFactory;
import com.intellij.codeInspection.reference.RefManager;
import com.jetbrains.php.lang.inspections.reference.PhpEntryPointsManager;
import com.jetbrains.php.lang.inspections.reference.PhpEntryPointsManagerImpl;
import com.jetbrains.php.lang.inspections.reference.PhpGlobalInspectionContext;
import com.jetbrains.php.lang.inspections.reference.PhpRefManagerImpl;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the PHP parts to each run of the global inspections, its reference graph and each composer
 * of its results, where the dead-code code looks them up by {@link PhpGlobalInspectionContext#CONTEXT},
 * {@link com.jetbrains.php.lang.inspections.reference.PhpRefManager#MANAGER} and {@link PhpHTMLComposer#COMPOSER}.
 */
public class PhpInspectionExtensionsFactory extends InspectionExtensionsFactory {
  @NotNull
  @Override
  public PhpGlobalInspectionContext createGlobalInspectionContextExtension() {
    return new PhpGlobalInspectionContext();
  }

  @NotNull
  @Override
  public PhpRefManagerImpl createRefManagerExtension(@NotNull RefManager refManager) {
    // each run resolves the project's stored entry points and patterns on a copy of its own
    PhpEntryPointsManagerImpl entryPoints = new PhpEntryPointsManagerImpl();
    entryPoints.addAllPersistentEntries(PhpEntryPointsManager.getPhpInstance(refManager.getProject()));
    return new PhpRefManagerImpl(refManager, entryPoints, false);
  }

  @NotNull
  @Override
  public HTMLComposerExtension<PhpHTMLComposer> createHTMLComposerExtension(@NotNull HTMLComposer composer) {
    return new PhpHTMLComposer((HTMLComposerImpl)composer);
  }
}
