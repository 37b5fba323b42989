/*
 * Offers an ES6 import for the name at a context element and inserts it. executeForAllVariants,
 * called on the dispatch thread, runs getCandidates to look the name up in the stub indexes of
 * exported names and default export assignments. When there are several candidates and an editor,
 * getFinalElements computes module names and drops duplicate variants; this runs on a pooled
 * thread if library CommonJS elements are involved. A shared element-to-JSModuleNameInfo map
 * filled during that step feeds the later filters, the popup renderer and test-mode matching.
 * executeFor inserts the chosen import and then runs post-processing and file header moving in one
 * undo-transparent write action.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.codeInsight.hint.QuestionAction;
import com.intellij.codeInsight.navigation.NavigationUtil;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSXHarmonyLanguageDialect;
import com.intellij.lang.javascript.ecmascript6.ES6QualifiedNamedElementRenderer;
import com.intellij.lang.javascript.flex.JSQualifiedNamedElementRenderer;
import com.intellij.lang.javascript.frameworks.react.ReactXmlExtension;
import com.intellij.lang.javascript.inspections.FileHeaderKeeper;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpressionCodeFragment;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.stubs.ES6DefaultAssignmentModuleIndex;
import com.intellij.lang.javascript.psi.stubs.ES6ExportedNamesIndex;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements QuestionAction, so execute starts the whole lookup; an ImportElementFilter decides
 * whether the context qualifies and which candidates survive.
 */
public class ES6ImportAction implements QuestionAction {
  /**
   * Boolean user-data flag written by setNoHintFlag onto the context (and its parent for an
   * identifier) while a choice among several candidates is pending.
   */
  public static final Key<Boolean> NO_HINT_KEY = Key.create("ES6.auto.import.no.hint");
  public static final ImportElementFilter DEFAULT_FILTER = new DefaultElementFilter();
  /**
   * Editor user data read only in unit-test mode by chooseElement: the candidate whose debug name
   * equals this value is imported, and a missing value with several candidates raises an
   * AssertionError.
   */
  public static final Key<String> NAME_TO_IMPORT = Key.create("name.for.import");

  /**
   * When null, no popup can be shown, so the first candidate is imported without asking.
   */
  @Nullable protected final Editor myEditor;
  @Nullable protected final String myName;
  /**
   * When this or myName is null, executeForAllVariants, getDistinctCandidatesSync and
   * getCandidates return early with nothing done or an empty list.
   */
  @Nullable protected final PsiElement myContext;
  protected final ImportElementFilter myFilter;

  /**
   * With no editor, several candidates are never offered for choice; the first one is imported.
   */
  public ES6ImportAction(@Nullable PsiElement context, @NonNls @Nullable String name, @NotNull ImportElementFilter filter) {
    this(null, context, name, filter);
  }

  public ES6ImportAction(@Nullable Editor editor, @Nullable PsiElement context, @NonNls @Nullable String name, @NotNull ImportElementFilter filter) {
    myContext = context;
    myEditor = editor;
    myName = name;
    myFilter = filter;
  }

  /**
   * Returns true whether or not an import was added, since the work may finish later on another
   * thread or in a popup.
   */
  @Override
  public boolean execute() {
    executeForAllVariants();
    return true;
  }

  public void executeForAllVariants() {
    executeForAllVariants(null);
  }
  /**
   * Consumer will be invoked if action will be executed for any variant
   */
  public void executeForAllVariants(@Nullable Consumer<? super JSElement> postProcess) {
    // The method may show a popup and read editor state, so it must start on the dispatch thread.
    ApplicationManager.getApplication().assertIsDispatchThread();
    if (myContext == null || myName == null || !myContext.isValid()) {
      return;
    }

    if (!myFilter.isValidContext(myContext)) {
      return;
    }

    final List<JSElement> candidates = getCandidates();
    if (candidates.isEmpty()) {
      return;
    }

    if (candidates.size() == 1 || myEditor == null) {
      // either a unique candidate, or no editor to choose with (then the first guess is taken);
      // in both cases only the first candidate is imported
      addImport(candidates, postProcess);
      return;
    }

    // Filled by getFinalElements with module names for CommonJS candidates; the same map later
    // feeds the popup renderer and test-mode name matching.
    final Map<PsiElement, JSModuleNameInfo> preRenderedQNames = ContainerUtil.newHashMap();

    final Project project = myContext.getProject();
    // When no candidate comes from a library CommonJS file, module names are computed
    // synchronously below; otherwise the computation is moved off the dispatch thread.
    final Collection<JSElement> elementsFromLibraries = getElementsFromLibraries(project, candidates);
    final PsiFile file = myContext.getContainingFile();
    if (elementsFromLibraries.isEmpty()) {
      final List<JSElement> finalElements = getFinalElements(project, file, candidates, elementsFromLibraries, preRenderedQNames);
      if (finalElements.size() == 1) {
        addImport(finalElements, postProcess);
      }
      else {
        // Hints are suppressed while the chooser is set up, and the flag is cleared again once it
        // has been shown.
        setNoHintFlag(true);
        chooseElement(finalElements, preRenderedQNames, postProcess);
        setNoHintFlag(false);
      }

      return;
    }

    // Computes the final list under a read action, then submits a transaction to act on the result
    // with the editor and PSI checked again.
    Runnable calcModuleNamesAndShowPopupIfNecessary = () -> {
      final List<JSElement> newCandidates =
        ReadAction.compute(() -> getFinalElements(project, file, candidates, elementsFromLibraries, preRenderedQNames));

      TransactionGuard.submitTransaction(project, () -> {
        // Clears the flag set just before this runnable was started, before any import or popup.
        setNoHintFlag(false);

        // The pooled computation can finish after the editor is closed or the PSI changed, so both
        // are rechecked; an empty list means nothing is imported. myEditor is non-null here
        // because the earlier branch returned when it was null.
        if (!newCandidates.isEmpty() && myContext.isValid() && !myEditor.isDisposed()) {
          if (newCandidates.size() == 1) {
            final JSElement item = ContainerUtil.getFirstItem(newCandidates);
            assert item != null;
            if (!item.isValid()) return;

            Runnable runnable = () -> executeFor(item, postProcess);
            // Wrapped in a command named by getName so the insertion forms one undoable step.
            CommandProcessor.getInstance().executeCommand(
              item.getProject(),
              runnable,
              getName(),
              this
            );
          } else {
            chooseElement(newCandidates, preRenderedQNames, postProcess);
          }
        }
      });
    };

    // Set before the asynchronous work starts; the submitted transaction clears it again.
    setNoHintFlag(true);

    // Tests run the computation on the current thread so candidates are ready without waiting for
    // a pooled thread.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      calcModuleNamesAndShowPopupIfNecessary.run();
    }
    else {
      ApplicationManager.getApplication().executeOnPooledThread(calcModuleNamesAndShowPopupIfNecessary);
    }
  }

  /**
   * For an identifier leaf, the flag goes on both the identifier and its parent; for any other
   * context only on the context itself. A null or invalid context is skipped.
   */
  private void setNoHintFlag(boolean value) {
    if (myContext == null || !myContext.isValid()) return;
    PsiElement toSet = myContext;
    if (myContext.getNode().getElementType() == JSTokenTypes.IDENTIFIER) {
      myContext.putUserData(NO_HINT_KEY, value);
      final PsiElement parent = myContext.getParent();
      toSet = parent != null ? parent : toSet;
    }
    toSet.putUserData(NO_HINT_KEY, value);
  }

  /**
   * Imports only the first element in iteration order; callers pass a non-empty list.
   */
  private void addImport(List<? extends JSElement> candidates, @Nullable Consumer<? super JSElement> postProcess) {
    final JSElement candidate = candidates.iterator().next();
    executeFor(candidate, postProcess);
  }

  /**
   * A JSX context is either an XML tag name token or a JSX literal expression.
   */
  private static boolean isJSXContext(@NotNull PsiElement context) {
    return context.getNode().getElementType() == JSTokenTypes.XML_TAG_NAME || context instanceof JSXmlLiteralExpression;
  }

  /**
   * Lookups rely on stub indexes, so the context is rejected while the project is in dumb mode or
   * disposed; read access must already be held.
   */
  @Contract("null -> false")
  protected boolean isContextValid(@Nullable PsiElement context) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    if (context == null || !context.isValid()) return false;
    final Project project = context.getProject();
    if (DumbService.isDumb(project) || project.isDisposed()) return false;
    return true;
  }

  /**
   * Inserts directly, with no validity check and no file header handling.
   */
  public void executeWithoutPrepare(@NotNull final JSElement candidate) {
    assert myContext != null && myName != null;
    runAction(myEditor, myName, candidate, myContext);
  }

  /**
   * Does nothing if the candidate or context became invalid. The FileHeaderKeeper is created
   * before the insertion so it can see the file's header before the import is added.
   */
  public void executeFor(@NotNull final JSElement candidate, @Nullable final Consumer<? super JSElement> postProcess) {
    assert myContext != null && myName != null;
    if (!candidate.isValid() || !myContext.isValid()) return;

    final FileHeaderKeeper keeper = new FileHeaderKeeper(ES6CreateImportUtil.getExternalModuleScope(myContext));
    executeWithoutPrepare(candidate);
    // Post-processing and header moving run undo-transparently, so they don't form an undo step of
    // their own apart from the import.
    if (postProcess != null || keeper.canMove()) {
      CommandProcessor.getInstance().runUndoTransparentAction(() -> WriteAction.run(() -> {
        if (postProcess != null) {
          postProcess.consume(candidate);
        }

        if (keeper.canMove()) {
          if (myEditor != null && !myEditor.isDisposed()) {
            // The document is committed first so the PSI reflects the text just inserted before
            // the header is moved.
            Document document = myEditor.getDocument();
            PsiDocumentManager.getInstance(candidate.getProject()).commitDocument(document);
          }

          keeper.moveHeader();
        }
      }));
    }
  }
  /**
   * Runs the same candidate narrowing as executeForAllVariants, synchronously and without a popup,
   * using a throwaway module-name map; read access must be held, as getCandidates and
   * fillExternalModuleNamesAndFilterByBlacklist assert it.
   */
  @NotNull
  public List<JSElement> getDistinctCandidatesSync() {
    if (myContext == null || myName == null || !myContext.isValid()) return ContainerUtil.emptyList();

    final List<JSElement> raw = getCandidates();
    if (raw.size() <= 1) return raw;

    final Project project = myContext.getProject();
    final PsiFile file = myContext.getContainingFile();
    final Collection<JSElement> elementsFromLibraries = getElementsFromLibraries(project, raw);
    return getFinalElements(project, file, raw, elementsFromLibraries, ContainerUtil.newHashMap());
  }

  @NotNull
  public List<JSElement> getCandidates() {
    if (!isContextValid(myContext) || myName == null) {
      return ContainerUtil.emptyList();
    }
    final Project project = myContext.getProject();
    final GlobalSearchScope scope = ES6CreateImportUtil.createSymbolToImportSearchScope(project, myContext);
    final JSImportPlaceInfo info = new JSImportPlaceInfo(myContext);
    final List<JSElement> candidates = ContainerUtil.newArrayList();
    final List<ES6ExportSpecifier> exportSpecifiers = ContainerUtil.newArrayList();
    final Set<PsiElement> scopesWithSpecifierExports = ContainerUtil.newHashSet();
    // processAll never stops the index scan early, so every element stored under the name is
    // visited.
    final Processor<JSElement> processor = CommonProcessors.processAll(element -> {
      if (element instanceof ES6ExportSpecifier) {
        exportSpecifiers.add((ES6ExportSpecifier)element);
      }  else if (ES6CreateImportUtil.isAvailableForImport(element, info)) {
        candidates.add(element);

        if (element instanceof JSPsiElementBase && ((JSPsiElementBase)element).isExported()) {
          final PsiElement externalModule = ES6PsiUtil.getExportScope((JSPsiElementBase)element);
          if (ES6PsiUtil.isExternalModule(externalModule)) {
            scopesWithSpecifierExports.add(externalModule);
          }
        }
      }
    });

    // Looks up the exact name within the scope built for the importing context.
    StubIndex.getInstance().processElements(ES6ExportedNamesIndex.KEY, myName, project, scope, JSElement.class, processor);

    for (ES6ExportSpecifier specifier : exportSpecifiers) {
      //it's necessary to filter out export specifiers that point to the elements in the same module
      final PsiElement parentModule = ES6PsiUtil.getExportScope(specifier);
      // A specifier is dropped when its own export scope already contributed a directly exported
      // candidate, so that module appears only once.
      if (parentModule != null && !scopesWithSpecifierExports.contains(parentModule) && ES6CreateImportUtil.isAcceptableExportSpecifier(specifier)) {
        candidates.add(specifier);
      }
    }

    // A default export of a declaration without a name contributes the declaration itself; a named
    // declaration is skipped here; any other exported expression contributes the assignment
    // element.
    final Processor<JSExportAssignment> assignmentProcessor = CommonProcessors.processAll(element -> {
      final JSElement expression = element.getStubSafeElement();
      if (expression instanceof JSQualifiedNamedElement) {
        final String qName = expression.getName();
        if (qName == null) {
          candidates.add(expression);
        }
      }
      else {
        candidates.add(element);
      }
    });
    StubIndex.getInstance().processElements(ES6DefaultAssignmentModuleIndex.KEY, myName, project, scope, JSExportAssignment.class, assignmentProcessor);
    // Subclasses may add or drop candidates here, before the filter's filterByContext gets the
    // final say.
    final List<JSElement> result = additionalProcessCandidates(info, candidates);
    return myFilter.filterByContext(myContext, result);
  }

  /**
   * Expression code fragments register the element through importElement instead of getting import
   * text; ordinary files get an import statement inserted inside a write action.
   */
  protected void runAction(@Nullable Editor editor, @NotNull String name, @NotNull JSElement elementToImport, @NotNull PsiElement place) {
    assert myContext != null;
    final PsiFile containingFile = myContext.getContainingFile();
    if (containingFile instanceof JSExpressionCodeFragment) {
      ((JSExpressionCodeFragment)containingFile).importElement(elementToImport);
    }
    else {
      WriteAction.run(() -> ES6ImportPsiUtil.insertJSImport(myContext, name, elementToImport, editor));
    }
  }

  @NotNull
  protected List<JSElement> additionalProcessCandidates(@NotNull JSImportPlaceInfo info, @NotNull List<JSElement> candidates) {
    return candidates;
  }

  /**
   * Returns an empty list if the file is invalid or the project is closing. Merged global elements
   * are removed first; then module names are filled in, which also drops CommonJS elements that
   * get no name. The library-only subset of those names drives the nested-module and /src/
   * filters. renderedTexts belongs to the caller and is filled here.
   */
  @NotNull
  protected List<JSElement> getFinalElements(@NotNull final Project project, @NotNull final PsiFile file,
                                             @NotNull List<JSElement> candidates,
                                             @NotNull final Collection<JSElement> elementsFromLibraries,
                                             @NotNull Map<PsiElement, JSModuleNameInfo> renderedTexts) {
    if (!file.isValid() || project.isDisposed() || !project.isOpen()) return ContainerUtil.emptyList();

    candidates = removeMergedElements(candidates, elementsFromLibraries);
    candidates = fillExternalModuleNamesAndFilterByBlacklist(renderedTexts, candidates, file);

    Map<PsiElement, JSModuleNameInfo> libraryOnlyModulesInfos = createLibraryOnlyModulesInfos(elementsFromLibraries, renderedTexts);

    List<JSElement> withoutSimilar = removeSimilarModules(candidates, renderedTexts);
    List<JSElement> withoutNested = removeNestedLibraryModules(withoutSimilar, libraryOnlyModulesInfos);
    return removeSrcLibraryFiles(withoutNested, libraryOnlyModulesInfos);
  }

  /**
   * Library elements whose module name was not computed, including those dropped in the filling
   * step, have no entry in the result.
   */
  @NotNull
  protected static Map<PsiElement, JSModuleNameInfo> createLibraryOnlyModulesInfos(@NotNull Collection<JSElement> elementsFromLibraries,
                                                                                 @NotNull Map<PsiElement, JSModuleNameInfo> renderedTexts) {
    final Map<PsiElement, JSModuleNameInfo> result = ContainerUtil.newHashMap();
    elementsFromLibraries.forEach(el -> {
      final JSModuleNameInfo info = renderedTexts.get(el);
      if (info != null) {
        result.put(el, info);
      }
    });

    return result;
  }

  /**
   * Unit-test mode picks the candidate by NAME_TO_IMPORT; otherwise a popup lists the candidates,
   * and the selection goes to the module processor.
   */
  private void chooseElement(@NotNull List<? extends JSElement> candidates,
                             @NotNull final Map<PsiElement, JSModuleNameInfo> preRenderedQNames,
                             @Nullable Consumer<? super JSElement> postProcess) {
    ApplicationManager.getApplication().assertIsDispatchThread();
    final PsiElementProcessor<JSElement> moduleProcessor = createModuleProcessor(postProcess);

    if (ApplicationManager.getApplication().isUnitTestMode()) {
      if (myEditor != null) {
        final String name = myEditor.getUserData(NAME_TO_IMPORT);
        if (name == null) {
          throw new AssertionError("import name must be specified for multiple candidates");
        }

        // If no candidate's debug name matches, nothing is imported.
        final JSElement element = ContainerUtil.find(candidates, candidate -> getDebugNameForElement(candidate, preRenderedQNames).equals(name));

        ObjectUtils.doIfNotNull(element, found -> moduleProcessor.execute(found));
      }

      return;
    }

    assert myEditor != null;
    if (!myEditor.isDisposed()) {
      NavigationUtil.getPsiElementPopup(candidates.toArray(JSElement.EMPTY_ARRAY), createRenderer(preRenderedQNames), getModuleSelectionPopupTitle(), moduleProcessor).showInBestPositionFor(myEditor);
    }
  }

  /**
   * Uses the pre-rendered module path when present and non-null, otherwise the renderer's
   * container text; e.g. an element whose path is "lodash" gets "lodash".
   */
  @NotNull
  protected String getDebugNameForElement(@NotNull JSElement element, @NotNull Map<PsiElement, JSModuleNameInfo> preRenderedQNames) {
    final JSModuleNameInfo info = preRenderedQNames.get(element);
    return ObjectUtils.coalesce(info == null ? null : info.getPath(), JSQualifiedNamedElementRenderer.getContainerText(element));
  }

  protected String getModuleSelectionPopupTitle() {
    return JSBundle.message("choose.class.to.import.title");
  }

  /**
   * Also serves as the command name; for the name Foo it gives "Import Foo".
   */
  @NotNull
  public String getName() {
    return "Import " + myName;
  }

  /**
   * A qualified reference such as a.b is never accepted. Every resolve result must be a failed
   * JSResolveResult whose problem key is one of the three import, export or config keys. Any
   * successful result, a result of another class or another key rejects the reference, and a
   * reference with no results at all is accepted.
   */
  private static boolean checkReferenceExpressionAcceptable(@NotNull JSReferenceExpression referenceExpression) {
    if (referenceExpression.getQualifier() != null) return false;
    final ResolveResult[] results = referenceExpression.multiResolve(false);
    for (ResolveResult result : results) {
      //there is a more adequate action for unresolved reference
      if (result instanceof JSResolveResult && !result.isValidResult()) {
        String key = ((JSResolveResult)result).getResolveProblemKey();
        //noinspection StringEquality
        if (key != "javascript.element.need.to.be.imported" && key != "javascript.element.need.to.be.exported" &&
            key != "javascript.element.need.to.be.included.to.config") {
          return false;
        }
      }
      else {
        return false;
      }
    }
    return true;
  }

  @NotNull
  private static Collection<JSElement> getElementsFromLibraries(@NotNull final Project project,
                                                               @NotNull Collection<? extends JSElement> candidates) {
    // Keeps candidates from CommonJS module files that lie under a directory whose name is one of
    // the library directory names.
    return ContainerUtil.filter(candidates, element -> {
      final PsiFile file = element.getContainingFile();
      if (file instanceof JSFile && ((JSFile)file).isCommonJSModule()) {
        VirtualFile fileToSearch = file.getVirtualFile();
        final VirtualFile fileForDirectory = PsiUtilCore.getVirtualFile(file);
        if (fileForDirectory == null) return false;
        final Pair<VirtualFile, VirtualFile> parentLibraryDirectory = ES6CreateImportUtil.findParentLibraryDirectory(project, fileToSearch, JSLibraryUtil.LIBRARY_DIR_NAMES);
        if (parentLibraryDirectory != null) return true;
      }

      return false;
    });
  }

  /**
   * Among candidates outside libraries that have a non-empty qualified name and no external
   * module, only the first per qualified name is kept. For example, two global declarations of
   * Foo.Bar lose the second. Candidates inside external modules are never removed, since each one
   * is a separate import. The same list instance is returned when nothing is removed.
   */
  @NotNull
  protected static List<JSElement> removeMergedElements(@NotNull List<JSElement> candidates, @NotNull Collection<JSElement> elementsFromLibraries) {
    final Set<String> qNames = ContainerUtil.newHashSet();
    final Set<JSElement> toRemove = ContainerUtil.newHashSet();
    for (JSElement candidate : candidates) {
      if (elementsFromLibraries.contains(candidate)) {
        continue;
      }

      final String qName = JSQualifiedNamedElementRenderer.getQualifiedName(candidate);
      if (StringUtil.isEmpty(qName)) {
        continue;
      }

      final PsiElement module = ES6PsiUtil.findExternalModule(candidate);
      if (module == null && !qNames.add(qName)) {
        toRemove.add(candidate);
      }
    }

    if (toRemove.isEmpty()) {
      return candidates;
    }

    return ContainerUtil.filter(candidates, el -> !toRemove.contains(el));
  }

  /**
   * Needs at least two computed names. Candidates are de-duplicated by module name separately for
   * TypeScript modules and other symbols, so a namespace and a symbol from the same path both
   * stay. For two symbols both named "pkg", the map's iteration order, not candidate order,
   * decides which one is kept.
   */
  @NotNull
  private static List<JSElement> removeSimilarModules(@NotNull List<JSElement> candidates, @NotNull Map<PsiElement, JSModuleNameInfo> calculatedModules) {
    if (calculatedModules.isEmpty() ||
        calculatedModules.size() == 1) {
      return candidates;
    }

    final Set<PsiElement> toRemove = ContainerUtil.newHashSet();
    final Set<Map.Entry<PsiElement, JSModuleNameInfo>> entries = calculatedModules.entrySet();

    final Set<String> uniqueModuleNamesForSymbols = ContainerUtil.newHashSet();
    final Set<String> uniqueModuleNamesForModules = ContainerUtil.newHashSet();

    entries.forEach(entry -> {
      final JSModuleNameInfo moduleInfo = entry.getValue();
      final PsiElement elementToImport = entry.getKey();
      final String pathText = moduleInfo.getModuleName();
      if (StringUtil.isEmpty(pathText)) {
        return;
      }

      if (elementToImport instanceof TypeScriptModule) {
        if (!uniqueModuleNamesForModules.add(pathText)) {
          toRemove.add(elementToImport);
        }
      }
      else if (!uniqueModuleNamesForSymbols.add(pathText)) {
        toRemove.add(elementToImport);
      }
    });

    return StreamEx.of(candidates)
                   .filter(el -> !toRemove.contains(el))
                   .toList();
  }

  /**
   * Filter module candidates to avoid duplicates if it's possible.
   * Example:
   * Symbol can be imported from from 'ModuleA' or from '/src/non/compiled/moduleA'. In the most cases second option is not preferable really.
   */
  @NotNull
  private static List<JSElement> removeNestedLibraryModules(@NotNull final List<JSElement> candidates, @NotNull final Map<PsiElement, JSModuleNameInfo> calculatedModules) {
    if (candidates.size() <= 1) {
      return candidates;
    }

    // Roots are computed module locations that directly contain a package.json.
    List<VirtualFile> rootPackages = StreamEx.of(calculatedModules.values())
                                             .map(el -> el.getModuleFileOrDirectory())
                                             .filter(el -> el.findChild("package.json") != null)
                                             .toList();

    if (rootPackages.isEmpty()) {
      return candidates;
    }

    // A candidate is dropped only if its module is a directory strictly inside a root: with root
    // /lib/pkg, module /lib/pkg/sub is removed while /lib/pkg itself stays. File modules and
    // candidates without a computed name are kept.
    return StreamEx.of(candidates)
                   .filter(el -> {
                      final JSModuleNameInfo moduleInfo = calculatedModules.get(el);
                      if (moduleInfo == null) {
                        return true;
                      }

                      final VirtualFile moduleFileOrDirectory = moduleInfo.getModuleFileOrDirectory();
                      if (!moduleFileOrDirectory.isDirectory()) {
                        return true;
                      }

                      return rootPackages.stream().noneMatch(root -> VfsUtilCore.isAncestor(root, moduleFileOrDirectory, true));
                    }).toList();
  }

  /**
   * Remove all elements from /src/ folder if there is something except that
   */
  @NotNull
  protected static List<JSElement> removeSrcLibraryFiles(@NotNull List<JSElement> candidates, @NotNull Map<PsiElement, JSModuleNameInfo> calculatedModules) {
    if (candidates.size() <= 1) {
      return candidates;
    }

    // Candidates without library module info are kept; with names "pkg" and "pkg/src/a", only
    // "pkg" survives.
    final List<JSElement> newCandidates = ContainerUtil.filter(
      candidates, element -> {
        final JSModuleNameInfo info = calculatedModules.get(element);
        if (info == null) return true;
        final String path = info.getModuleName();
        return !path.contains("/src/");
      });

    // If every candidate sits under /src/, the unfiltered list is returned so the result is never
    // emptied here.
    return newCandidates.size() > 0 ? newCandidates : candidates;
  }

  @NotNull
  private PsiElementProcessor<JSElement> createModuleProcessor(@Nullable final Consumer<? super JSElement> postProcess) {
    // The popup calls this after the user picks, possibly much later, so context and element are
    // checked again inside a named command. Returning false is the processor's signal to stop
    // after one element.
    return new PsiElementProcessor<JSElement>() {
      @Override
      public boolean execute(@NotNull final JSElement element) {
        CommandProcessor.getInstance().executeCommand(
          element.getProject(),
          () -> {
            if (myContext != null && myContext.isValid() && element.isValid()) {
              assert myName != null;
              executeFor(element, postProcess);
            }
          },
          getName(),
          this
        );

        return false;
      }
    };
  }

  @NotNull
  protected PsiElementListCellRenderer<JSElement> createRenderer(@NotNull final Map<PsiElement, JSModuleNameInfo> preRenderedQNames) {
    // Shows the pre-rendered module path in parentheses, e.g. "(lodash)", and falls back to the
    // default container text when there is no path or it is empty.
    return new ES6QualifiedNamedElementRenderer<JSElement>() {
      @Override
      protected String getContainerText(JSElement element, String name) {
        final JSModuleNameInfo info = preRenderedQNames.get(element);
        if (info != null) {
          final String preRenderedQName = info.getPath();
          if (!StringUtil.isEmpty(preRenderedQName)) {
            return "(" + preRenderedQName + ")";
          }
        }
        return super.getContainerText(element, name);
      }
    };
  }

  /**
   * Read access must be held. For CommonJS module files, the module name is computed relative to
   * the importing file; a null name drops the element, otherwise the name is stored in
   * renderedText. Elements from other files pass through with no map entry.
   */
  protected static List<JSElement> fillExternalModuleNamesAndFilterByBlacklist(@NotNull Map<PsiElement, JSModuleNameInfo> renderedText,
                                                                               @NotNull Collection<? extends JSElement> candidates, @NotNull PsiFile file) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    final List<JSElement> filtered = ContainerUtil.newArrayList();
    for (JSElement element : candidates) {
      final PsiFile containingFile = element.getContainingFile();
      if (containingFile instanceof JSFile && ((JSFile)containingFile).isCommonJSModule()) {
        final JSModuleNameInfo nameToModule = ES6CreateImportUtil.getExternalFileModuleName(element, file, true);
        if (nameToModule != null) {
          filtered.add(element);
          renderedText.put(element, nameToModule);
        }
      }
      else {
        filtered.add(element);
      }
    }

    return filtered;
  }

  /**
   * In a JSX context, only possible React components whose export scope is an external module
   * survive; elsewhere the list is returned unchanged.
   */
  public static class DefaultElementFilter implements ImportElementFilter {
    @Override
    @NotNull
    public List<JSElement> filterByContext(@NotNull PsiElement context, @NotNull final List<JSElement> result) {
      if (result.isEmpty()) return result;

      if (isJSXContext(context)) {
        return ContainerUtil.filter(result, el -> {
          if (!ReactXmlExtension.isPossibleReactComponent(el)) return false;
          final JSElement scope = ES6PsiUtil.getExportScope(el);
          if (scope == null) return false;
          return ES6PsiUtil.isExternalModule(scope);
        });
      }

      return result;
    }

    @Override
    public boolean isValidContext(@NotNull PsiElement context) {
      if (isJSXContext(context)) {
        final JSXmlLiteralExpression xmlLiteralExpression = PsiTreeUtil.getParentOfType(context, JSXmlLiteralExpression.class, false);
        if (xmlLiteralExpression != null) {
          return !JSXHarmonyLanguageDialect.areReferencesResolvedOrEmpty(xmlLiteralExpression);
        }
        return true;
      }
      else if (context instanceof JSReferenceExpression && !checkReferenceExpressionAcceptable((JSReferenceExpression)context)) {
        return false;
      }
      return true;
    }
  }

  /**
   * executeForAllVariants checks isValidContext before any lookup; filterByContext is the last
   * step of getCandidates.
   */
  public interface ImportElementFilter {
    @NotNull
    List<JSElement> filterByContext(@NotNull PsiElement context, @NotNull List<JSElement> result);
    boolean isValidContext(@NotNull PsiElement context);
  }
}
