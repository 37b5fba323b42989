/*
 * Extends reference search for a PHP __invoke method to calls that use an object as a function.
 * First, in smart mode, it reads an index whose values under the key TRUE are per-file lists of
 * call offsets within the search scope, and collects them into a map. Afterwards it loads each
 * file's PSI. At each offset it climbs from the leaf through enclosing function references up to
 * the statement, and hands each reference that resolves to the searched method to the consumer.
 * Every PSI access runs in its own short read action, and the search ends as soon as the consumer
 * returns false.
 */
package com.jetbrains.php.lang.findUsages;

import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopeUtil;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FileBasedIndex;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.stubs.indexes.PhpInvokeCallsOffsetsIndex;

import gnu.trove.THashMap;
import gnu.trove.TIntArrayList;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Finds calls of __invoke() made by calling an object as a function:
 * $instance('hello');
 *
 */
public class PhpInvokeReferenceSearcher extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters> {

  /**
   * Matches only Method elements named __invoke, ignoring case because PHP method names are
   * case-insensitive.
   */
  private static boolean isInvokeMethod(@NotNull PsiElement method) {
    return (method instanceof Method && ((Method) method).getName().equalsIgnoreCase("__invoke"));
  }

  @Override
  public void processQuery(@NotNull ReferencesSearch.SearchParameters parameters, @NotNull final Processor<? super PsiReference> consumer) {
    final PsiElement element = parameters.getElementToSearch();

    // Any other searched element returns at once, without touching the index.
    if (ReadAction.compute(() -> isInvokeMethod(element))) {
      final Project project = ReadAction.compute(() -> element.getProject());

      // The offsets are collected in full first. That way, PSI loading and consumer calls happen
      // only after the smart-mode read action has ended.
      final Map<VirtualFile, TIntArrayList> fileOffsets = new THashMap<>();

      // Index access needs smart mode, so the lambda runs inside a read action only once indexing
      // is not in progress.
      DumbService.getInstance(project).runReadActionInSmartMode(() -> {
        final GlobalSearchScope filter = GlobalSearchScopeUtil.toGlobalSearchScope(parameters.getEffectiveSearchScope(), project);
        // Only values stored under the key TRUE are read, limited to files in the effective scope.
        // A second value for the same file would replace the first in the map.
        FileBasedIndex.getInstance().processValues(PhpInvokeCallsOffsetsIndex.KEY, Boolean.TRUE, null, (file, value) -> {
          ProgressManager.checkCanceled();
          fileOffsets.put(file, value);
          return true;
        }, filter);
      });

      final PsiManager psiManager = PsiManager.getInstance(project);

      for (Map.Entry<VirtualFile, TIntArrayList> entry : fileOffsets.entrySet()) {
        final PsiFile file = ReadAction.compute(() -> psiManager.findFile(entry.getKey()));
        // Files for which no PSI can be found are skipped.
        if (file == null) continue;

        final TIntArrayList offsets = entry.getValue();

        for (int i = 0; i < offsets.size(); i++) {
          ProgressManager.checkCanceled();
          final int offset = offsets.get(i);

          // A false result means the consumer asked to stop, so the whole query ends, not just
          // this file.
          if (!ReadAction.compute(() -> processFunctionReferenceAtOffset(offset, element, consumer, file))) {
            return;
          }
        }
      }
    }
  }

  private static boolean processFunctionReferenceAtOffset(Integer offset,
                                                          PsiElement element,
                                                          Processor<? super PsiReference> consumer,
                                                          @NotNull PsiFile psiFile) {
    // Finds the leaf at the offset, then its nearest FunctionReference ancestor, looking no
    // further than the enclosing Statement.
    LeafPsiElement referenceIdentifier = PsiTreeUtil.findElementOfClassAtOffset(psiFile, offset, LeafPsiElement.class, false);
    FunctionReference functionReference = PhpPsiUtil.getParentByCondition(referenceIdentifier,
                                                                          false,
                                                                          FunctionReference.INSTANCEOF,
                                                                          Statement.INSTANCEOF);
    // Climbs through each enclosing FunctionReference within the same statement, so nested calls
    // around the offset are all checked. It returns false only when the consumer stops the search.
    while (functionReference != null) {
      if (functionReference.isReferenceTo(element) && !consumer.process(functionReference)) {
        return false;
      }
      functionReference = PhpPsiUtil.getParentByCondition(functionReference, true, FunctionReference.INSTANCEOF, Statement.INSTANCEOF);
    }
    return true;
  }
}
