/*
 * Marks PHP global declarations in the editor as unused when no reference to them is found.
 * doCollectInformation takes a cached set of candidate declarations for the file and drops the
 * ones that are suppressed, out of the configured visibility, or matched by patterns. A visitor
 * turns each remaining candidate into a pair of the element to highlight and the element to search
 * for. UnusedElementsData settles each pair through the usage cache, a word-index file search and
 * a per-file reference search. doApplyInformationToEditor later turns the survivors into
 * annotations with quick fixes, so the collect phase must run before the apply phase, because
 * myUnusedSymbols is only filled there.
 */
package com.jetbrains.php.lang.inspections.deadcode.local;

import com.intellij.codeHighlighting.TextEditorHighlightingPass;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.daemon.impl.AnnotationHolderImpl;
import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerEx;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.UpdateHighlightersUtil;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightingLevelManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemDescriptorUtil;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.AnnotationSession;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.search.PsiSearchHelperImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.BidirectionalMap;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpPresentationUtil;
import com.jetbrains.php.lang.inspections.deadcode.PhpUnusedDeclarationInspection;
import com.jetbrains.php.lang.inspections.deadcode.PhpUnusedDeclarationPresentation;
import com.jetbrains.php.lang.inspections.reference.util.PhpRefSearchScopeUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpUnusedGlobalSymbolsPass extends TextEditorHighlightingPass {
  @NotNull private final PsiFile myFile;
  /**
   * Written by doCollectInformation and read by doApplyInformationToEditor; stays empty when the
   * collect phase returns early.
   */
  @NotNull private final List<PsiElement> myUnusedSymbols = ContainerUtil.newSmartList();

  PhpUnusedGlobalSymbolsPass(@NotNull final PsiFile file, @NotNull final Document document) {
    super(file.getProject(), document);
    myFile = file;
  }

  @Override
  public void doCollectInformation(@NotNull final ProgressIndicator progress) {
    if (!HighlightingLevelManager.getInstance(myProject).shouldInspect(myFile)) return;

    // The global dead-code tool supplies the suppression, visibility and pattern settings used in
    // searchForUnusedSymbols, so without it nothing is collected.
    final PhpUnusedDeclarationInspection globalInspectionTool = PhpUnusedSymbolsInspection.getPhpDeadCodeGlobalTool(myProject, myFile);
    if (globalInspectionTool == null || !PhpUnusedSymbolsInspection.isDeadCodeEnabled(myProject, myFile)) return;

    searchForUnusedSymbols(myFile, myUnusedSymbols, globalInspectionTool);
  }

  @Override
  public void doApplyInformationToEditor() {
    final TextRange dirtyScope = getDirtyScope();
    final PhpUnusedDeclarationInspection globalInspectionTool = PhpUnusedSymbolsInspection.getPhpDeadCodeGlobalTool(myProject, myFile);
    // A null dirty scope means the daemon has nothing to redraw for this pass, so the editor is
    // left untouched.
    if (globalInspectionTool == null || dirtyScope == null || myDocument == null) return;

    final List<HighlightInfo> infos = ContainerUtil.newArrayListWithCapacity(myUnusedSymbols.size());
    final AnnotationHolder annotationHolder = new AnnotationHolderImpl(new AnnotationSession(myFile));

    HighlightSeverity severity = PhpUnusedSymbolsInspection.getPhpDeadCodeSeverity(myProject, myFile);
    // At INFORMATION severity no infos are built, but the call below still runs with an empty
    // list, so the range gets no unused-symbol highlights from this pass.
    if (severity != HighlightSeverity.INFORMATION) {
      convertUnusedSymbolsToHighlightInfo(annotationHolder, severity, infos);
    }
    UpdateHighlightersUtil.setHighlightersToEditor(myProject, myDocument, dirtyScope.getStartOffset(), dirtyScope.getEndOffset(), infos,
                                                   getColorsScheme(), getId());
  }

  /**
   * Elements for which registerProblem returns null are skipped without a highlight.
   */
  void convertUnusedSymbolsToHighlightInfo(AnnotationHolder annotationHolder, HighlightSeverity severity, List<HighlightInfo> infos) {
    for (final PsiElement unusedSymbol : myUnusedSymbols) {
      final PhpUnusedSymbolProblemDescriptor descriptor = registerProblem(unusedSymbol);
      if (descriptor != null) {
        final Annotation annotation = createDeadCodeAnnotation(annotationHolder, severity, descriptor);
        // Unused-symbol styling is applied on top of whichever error, warning or weak-warning
        // annotation was chosen by severity.
        annotation.setHighlightType(ProblemHighlightType.LIKE_UNUSED_SYMBOL);
        registerFixes(annotation, descriptor);
        infos.add(HighlightInfo.fromAnnotation(annotation));
      }
    }
  }

  /**
   * ERROR and WARNING map to their own annotation kinds; any other severity, such as WEAK_WARNING,
   * falls through to a weak warning.
   */
  @NotNull
  static Annotation createDeadCodeAnnotation(@NotNull final AnnotationHolder holder,
                                             @NotNull final HighlightSeverity severity,
                                             @NotNull final PhpUnusedSymbolProblemDescriptor descriptor) {
    if (severity == HighlightSeverity.ERROR) {
      return holder.createErrorAnnotation(descriptor.myIdentifier, descriptor.myMessage);
    }
    else if (severity == HighlightSeverity.WARNING) {
      return holder.createWarningAnnotation(descriptor.myIdentifier, descriptor.myMessage);
    }
    else {
      return holder.createWeakWarningAnnotation(descriptor.myIdentifier, descriptor.myMessage);
    }
  }

  private void registerFixes(@NotNull final Annotation annotation, @NotNull final PhpUnusedSymbolProblemDescriptor descriptor) {
    for (LocalQuickFix quickFix : descriptor.myFixes) {
      // The annotation is converted again for each fix, and the fix is attached only when the
      // conversion yields exactly one descriptor. The "PhpUnused" key ties the fix to that
      // inspection's settings.
      final ProblemDescriptor[] problemDescriptors = ProblemDescriptorUtil.convertToProblemDescriptors(
        ContainerUtil.newSmartList(annotation), myFile);
      if (problemDescriptors.length == 1) {
        annotation.registerFix(quickFix, null, HighlightDisplayKey.find("PhpUnused"), problemDescriptors[0]);
      }
    }
  }

  @Nullable
  private TextRange getDirtyScope() {
    if (myDocument == null) {
      return null;
    }
    // The range is looked up per pass id, so it is the part of the document still dirty for this
    // particular pass.
    return DaemonCodeAnalyzerEx.getInstanceEx(myProject).getFileStatusMap().getFileDirtyScope(myDocument, getId());
  }

  private static void searchForUnusedSymbols(@NotNull PsiFile file,
                                             @NotNull List<PsiElement> outUnusedSymbols,
                                             @NotNull PhpUnusedDeclarationInspection inspectionTool) {
    // The candidate set is cached on the file under DEFINITIONS_TO_PROCESS_KEY and computed by
    // getCachedSet when no valid cached value exists.
    final Set<PsiElement> candidates = CachedValuesManager
      .getCachedValue(file, PhpUnusedSymbolsInspection.DEFINITIONS_TO_PROCESS_KEY, PhpUnusedSymbolsInspection.getCachedSet(file));
    final UnusedElementsData unusedElementsData = new UnusedElementsData(file);
    final PhpUnusedSymbolsFilterVisitor inspectionVisitor = new PhpUnusedSymbolsFilterVisitor(unusedElementsData::addProcessedCandidate);
    for (final PsiElement candidate : candidates) {
      if (inspectionTool.isSuppressedFor(candidate)) continue;
      if (!PhpUnusedDeclarationPresentation.compareVisibilities(candidate, inspectionTool.getMembersToReportPanel())) continue;
      // A candidate matched by the inspection's patterns is excluded from reporting, not included.
      if (PhpUnusedDeclarationPresentation.acceptedByPatterns(candidate, inspectionTool)) continue;

      // The visitor reports each accepted candidate through addProcessedCandidate as a pair of the
      // element to search and the element to report.
      candidate.accept(inspectionVisitor);
    }
    // The order matters: the first step settles cached and cheap cases and lists files containing
    // each name, the second step searches only those files, and the last two steps cache and
    // collect whatever is still unreferenced.
    unusedElementsData.searchForCandidateReferencingFiles();
    unusedElementsData.searchInCandidateFiles();
    unusedElementsData.nullizeReferencesForRemainingCandidates();
    unusedElementsData.fillElementsToReport(outUnusedSymbols);
  }

  @Nullable
  private static String getNameToSearch(@NotNull final PsiElement elementToSearch) {
    if (elementToSearch instanceof PhpNamedElement) {
      return ((PhpNamedElement) elementToSearch).getName();
    }
    else {
      Logger.getInstance(PhpUnusedSymbolsFilterVisitor.class).error(
        "Unknown element passed: " + elementToSearch.getClass().getSimpleName());
      return null;
    }
  }

  @Nullable
  private static GlobalSearchScope getScopeForSearch(@NotNull PsiElement elementToSearch) {
    final Project project = elementToSearch.getProject();
    final VirtualFile virtualFile = elementToSearch.getContainingFile().getVirtualFile();

    if (virtualFile != null &&
        !ProjectRootManager.getInstance(project).getFileIndex().isInLibrary(virtualFile) &&
        !PhpRefSearchScopeUtil.isByBuiltInLibrary(virtualFile)) {
      final SearchScope useScope = elementToSearch.getUseScope();
      if (!(useScope instanceof GlobalSearchScope)) {
        return null;
      }
      final GlobalSearchScope projectScope = GlobalSearchScope.allScope(project);
      return projectScope.contains(virtualFile) ? PhpRefSearchScopeUtil.filterNonLibrary(projectScope) : null;
    }
    return null;
  }

  @Nullable
  private static PhpUnusedSymbolProblemDescriptor registerProblem(@NotNull PsiElement element) {
    // Only variable and identifier tokens can be highlighted; any other element yields no
    // descriptor.
    if (!PhpPsiUtil.isOfType(element, PhpTokenTypes.VARIABLE, PhpTokenTypes.IDENTIFIER)) return null;

    // The nearest named ancestor supplies the presentable text placed in the message.
    final PhpNamedElement namedElement = (PhpNamedElement) PhpPsiUtil.getParentByCondition(element, PhpNamedElement.INSTANCEOF);
    if (namedElement != null) {
      return new PhpUnusedSymbolProblemDescriptor(element,
        PhpBundle.message("inspection.group.unused.quickfix.message",
          PhpPresentationUtil.getPresentation(namedElement).getPresentableText()),
        PhpUnusedSymbolsInspection.QUICK_FIX);
    }
    return null;
  }

  /**
   * Holds what one highlight needs: the token to underline, the message, and the quick fixes
   * offered on it.
   */
  private static class PhpUnusedSymbolProblemDescriptor {
    @NotNull final public PsiElement myIdentifier;
    @NotNull final public String myMessage;
    @NotNull final public LocalQuickFix[] myFixes;

    PhpUnusedSymbolProblemDescriptor(@NotNull final PsiElement nameIdentifier,
                                            @NotNull final String message,
                                            @NotNull final LocalQuickFix... fixes) {
      myIdentifier = nameIdentifier;
      myMessage = message;
      myFixes = fixes;
    }
  }

  private static class UnusedElementsData {
    /**
     * Keys are elements to report and values are elements to search. Being bidirectional, it lets
     * getKeysByValue find every report element that shares one search element.
     */
    @NotNull private final BidirectionalMap<PsiElement, PsiElement> processedCandidates = new BidirectionalMap<>();
    /**
     * Maps each file whose text contains a candidate's name to the search elements that need
     * checking there.
     */
    @NotNull private final MultiMap<VirtualFile, PsiElement> candidateReferencingFiles = MultiMap.create();
    /**
     * Report elements that the cache marked as unused; they skip all searching and go straight to
     * the output.
     */
    @NotNull private final Set<PsiElement> definitelyUnusedElementsToReport = ContainerUtil.newHashSet();
    @NotNull private final PsiFile myFile;

    UnusedElementsData(@NotNull PsiFile baseFile) {
      myFile = baseFile;
    }

    private void addProcessedCandidate(@NotNull PsiElement elementToSearch, @Nullable PsiElement elementToReport) {
      // A null report element means there is nothing to highlight, so the pair is not tracked.
      if (elementToReport != null) {
        processedCandidates.put(elementToReport, elementToSearch);
      }
    }

    private void searchForCandidateReferencingFiles() {
      final Set<PsiElement> definitelyUsedElementsToReport = ContainerUtil.newHashSet();
      final PsiSearchHelperImpl helper = (PsiSearchHelperImpl) PsiSearchHelper.getInstance(myFile.getProject());
      for (Map.Entry<PsiElement, PsiElement> elementEntry : this.processedCandidates.entrySet()) {
        final PsiElement elementToReport = elementEntry.getKey();
        final PsiElement elementToSearch = elementEntry.getValue();
        final ThreeState isUsed = PhpUnusedSymbolsCache.isUsedImplicitlyOrFromCache(elementToSearch);
        // YES or NO from the implicit-use check or the cache settles the pair at once; UNSURE
        // falls through to the index search.
        if (isUsed == ThreeState.YES || isUsed == ThreeState.NO) {
          if (isUsed == ThreeState.YES) {
            definitelyUsedElementsToReport.add(elementToReport);
          }
          else {
            definitelyUnusedElementsToReport.add(elementToReport);
          }
          continue;
        }
        final GlobalSearchScope scope = getScopeForSearch(elementToSearch);
        final String name = getNameToSearch(elementToSearch);
        // With no scope, no name, or too many occurrences of the name, the element is counted as
        // used, so it is never reported.
        if (scope == null || name == null ||
            helper.isCheapEnoughToSearch(name, scope, myFile, null) ==
            PsiSearchHelper.SearchCostResult.TOO_MANY_OCCURRENCES) {
            definitelyUsedElementsToReport.add(elementToReport);
            continue;
        }
        // Lists every file in scope whose text contains the name, with case-sensitive matching;
        // returning true keeps the enumeration going.
        helper.processFilesWithText(scope, UsageSearchContext.ANY, true, name, virtualFile -> {
          this.candidateReferencingFiles.putValue(virtualFile, elementToSearch);
          return true;
        });
      }
      // Removal happens after the loop because the entry set of processedCandidates is being
      // iterated above. Example: with A→a cached YES and B→b UNSURE whose name occurs in x.php and
      // y.php, only B→b remains, and x.php and y.php each map to [b].
      this.removeCandidateElementsToProcess(definitelyUnusedElementsToReport);
      this.removeCandidateElementsToProcess(definitelyUsedElementsToReport);
    }

    /**
     * Accepts null, so results from getKeysByValue can be passed in directly.
     */
    private void removeCandidateElementsToProcess(@Nullable Collection<PsiElement> elementsToReport) {
      if (elementsToReport == null) return;

      elementsToReport.forEach(this.processedCandidates::remove);
    }

    private void searchInCandidateFiles() {
      final PsiManager manager = myFile.getManager();
      for (Map.Entry<VirtualFile, Collection<PsiElement>> entry : this.candidateReferencingFiles.entrySet()) {
        final Collection<PsiElement> elementsToSearch = entry.getValue();
        // Drops search elements already resolved in an earlier file. Example: once b is found in
        // x.php, y.php's list becomes empty and y.php is skipped.
        elementsToSearch.retainAll(this.processedCandidates.values());
        if (elementsToSearch.isEmpty()) continue;

        final PsiFile candidateReferencingFile = manager.findFile(entry.getKey());
        if (candidateReferencingFile == null) continue;

        // Files that no longer resolve to a PsiFile are skipped, which leaves their candidates
        // unresolved.
        searchAndCacheReferences(elementsToSearch, candidateReferencingFile);
      }
    }

    private void searchAndCacheReferences(@NotNull final Collection<PsiElement> elementsToSearch, @NotNull final PsiFile psiFile) {
      final GlobalSearchScope fileScope = GlobalSearchScope.fileScope(psiFile);
      for (final PsiElement elementToSearch : elementsToSearch) {
        // One reference per element is enough: it is cached, and every report element tied to that
        // search element stops being a candidate.
        final PsiReference reference = PhpUnusedSymbolsCache.findAnyReference(elementToSearch, fileScope);
        if (reference != null) {
          PhpUnusedSymbolsCache.saveFoundReference(reference, elementToSearch);
          removeCandidateElementsToProcess(this.processedCandidates.getKeysByValue(elementToSearch));
        }
      }
    }

    /**
     * The output is the elements the cache marked as unused plus every pair that no search
     * resolved.
     */
    private void fillElementsToReport(@NotNull Collection<PsiElement> outElementsToReport) {
      outElementsToReport.addAll(this.definitelyUnusedElementsToReport);
      outElementsToReport.addAll(this.processedCandidates.keySet());
    }

    /**
     * Runs before fillElementsToReport and stores a null found-reference for each search element
     * whose pair is still unresolved.
     */
    private void nullizeReferencesForRemainingCandidates() {
      for (PsiElement elementToSearch : this.processedCandidates.values()) {
        PhpUnusedSymbolsCache.saveFoundReference(null, elementToSearch);
      }
    }
  }
}
