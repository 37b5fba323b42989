/*
 * Runs a global dead-code analysis over the PHP reference graph. runInspection first records
 * implicit and inherited usages, then registers test elements, implicitly used elements and
 * suppressed out-of-scope elements as entry points. queryExternalUsagesRequests is then called
 * repeatedly. Each call marks everything reachable from the entry points with CodeScanner, then
 * enqueues external-usage searches for the remaining accepted elements, and any usage found turns
 * its element into an entry point. The myPhase and myProcessedSuspicious fields carry state
 * between these calls, and the loop ends once the graph was fully traversed or a phase-2 call adds
 * no request. Settings are persisted through the members-to-report panel and the cloned
 * entry-point extensions, and a tabbed options panel edits the public flags and the project's
 * class patterns.
 */
package com.jetbrains.php.lang.inspections.deadcode;

import com.google.common.base.Predicates;
import com.intellij.analysis.AnalysisScope;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.GlobalInspectionTool;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.InspectionsBundle;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptionsProcessor;
import com.intellij.codeInspection.ex.EntryPointsManager;
import com.intellij.codeInspection.ex.GlobalInspectionContextBase;
import com.intellij.codeInspection.ex.JobDescriptor;
import com.intellij.codeInspection.reference.EntryPoint;
import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefElementImpl;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBRadioButton;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.inspections.deadcode.coreDeclaration.PhpCoreHandler;
import com.jetbrains.php.lang.inspections.deadcode.filters.PhpCommonRefFilter;
import com.jetbrains.php.lang.inspections.deadcode.filters.PhpRefUnreachableFilter;
import com.jetbrains.php.lang.inspections.deadcode.filters.PhpStrictUnreferencedFilter;
import com.jetbrains.php.lang.inspections.deadcode.local.PhpUnusedSymbolsInspection;
import com.jetbrains.php.lang.inspections.deadcode.magicDeclaration.PhpMagicContext;
import com.jetbrains.php.lang.inspections.deadcode.magicDeclaration.PhpMagicHandler;
import com.jetbrains.php.lang.inspections.reference.PhpClassPatternsPanel;
import com.jetbrains.php.lang.inspections.reference.PhpEntryPointsManager;
import com.jetbrains.php.lang.inspections.reference.PhpEntryPointsManagerImpl;
import com.jetbrains.php.lang.inspections.reference.PhpGlobalInspectionContext;
import com.jetbrains.php.lang.inspections.reference.PhpMembersToReportOptionsPanel;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClassImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClassMember;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClassMemberImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefConstant;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefConstantImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElement;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElementImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefField;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefFileImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefFunction;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefFunctionImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethod;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethodImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefNamespaceImpl;
import com.jetbrains.php.lang.inspections.reference.util.PhpRefSearchScopeUtil;
import com.jetbrains.php.lang.inspections.reference.visitors.PhpRefVisitor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import one.util.streamex.StreamEx;

import org.jdom.Element;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds both options and per-run mutable state. runInspection resets myPhase and
 * myProcessedSuspicious, so the following queryExternalUsagesRequests calls must go through the
 * same instance.
 */
public class PhpUnusedDeclarationInspection extends GlobalInspectionTool {
  @NotNull
  @NonNls
  public static final String DISPLAY_NAME = InspectionsBundle.message("inspection.dead.code.display.name");
  /**
   * Same value as getShortName() and ALTERNATIVE_ID; suppression checks pass both names, so either
   * spelling in a suppression matches.
   */
  @NotNull
  @NonNls
  public static final String SHORT_NAME = "PhpUnused";
  @NotNull
  @NonNls
  public static final String ALTERNATIVE_ID = "PhpUnused";
  /**
   * Name of the extension point whose EntryPoint providers initExtensions loads.
   */
  @NotNull
  @NonNls
  private static final String DEAD_CODE_TOOL = "com.intellij.phpDeadCode";

  @NotNull
  private static final Logger LOG = Logger.getInstance(PhpUnusedDeclarationInspection.class);

  /**
   * Cloned entry-point providers sorted by display name. A copy-on-write list lets readSettings,
   * writeSettings and isSuitedForEntryPoint iterate without locking.
   */
  @NotNull
  private final List<EntryPoint> myExtensions = ContainerUtil.createLockFreeCopyOnWriteList();
  /**
   * Shared with the first options tab and used for reading and writing the members-to-report
   * settings, so the tab and the persisted state stay in step.
   */
  @NotNull
  private final PhpMembersToReportOptionsPanel myMembersToReportOptionsPanel = new PhpMembersToReportOptionsPanel();
  /**
   * Returned by getSharedLocalInspectionTool as the local counterpart of this global inspection.
   */
  @NotNull
  private final PhpUnusedSymbolsInspection myUnusedSymbolsInspection = new PhpUnusedSymbolsInspection();
  /**
   * Public option flags. Their getters read them, and the OptionsPanel change listeners write them
   * directly.
   */
  public boolean SUPPRESS_GETTERS_AND_SETTERS = false;
  /**
   * Defaults to true; isWithTestEntries returns it and runInspection passes it to
   * acceptImplicitlyUsagesInfo for every class.
   */
  public boolean SUPPRESS_TEST_ENTRIES = true;
  public boolean SHOW_UNUSED_BY_ENTRIES = true;

  /**
   * runInspection sets this to 1, and it becomes 2 once a pass adds no request or the graph was
   * fully traversed. Phase 1 selects the strict unreferenced filter and phase 2 the unreachable
   * filter.
   */
  private int myPhase;

  /**
   * Computed once per run in runInspection. When true, queryExternalUsagesRequests returns false
   * right after the reachability pass, without any external search.
   */
  private boolean wasGraphFullyTraversed;

  /**
   * Created empty by runInspection and reset to null once no more requests will be issued. The
   * enqueueing visitor checks for null, so after the reset it enqueues nothing.
   */
  @Nullable
  private Set<RefElement> myProcessedSuspicious; // elements that have already been brought to queue
  /**
   * Each instance loads its own clones of the extensions, so settings read into one inspection
   * instance stay on that instance's copies.
   */
  public PhpUnusedDeclarationInspection() {
    initExtensions();
  }

  @NotNull
  public PhpMembersToReportOptionsPanel getMembersToReportPanel() {
    return myMembersToReportOptionsPanel;
  }

  @Nls
  @Override
  @NotNull
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  @NotNull
  public String getShortName() {
    return "PhpUnused";
  }

  @Override
  @NotNull
  public LocalInspectionTool getSharedLocalInspectionTool() {
    return myUnusedSymbolsInspection;
  }


  /**
   * Clones every registered provider. A clone that throws is logged and left out, and the rest are
   * sorted and appended. The list is appended to, not replaced, so each call adds another set.
   */
  public void initExtensions() {
    final ExtensionPoint<EntryPoint> point = Extensions.getRootArea().getExtensionPoint(DEAD_CODE_TOOL);
    final List<EntryPoint> deadCodeAddins = ContainerUtil.newSmartList();
    for (final EntryPoint entryPointTool : point.getExtensions()) {
      try {
        deadCodeAddins.add(entryPointTool.clone());
      }
      catch (Exception e) {
        LOG.error(e);
      }
    }

    // Case-insensitive ordering by display name, so "apache" sorts before "Zend" even though 'Z'
    // comes before 'a' in plain string order.
    ContainerUtil.sort(deadCodeAddins, (o1, o2) -> o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName()));

    myExtensions.addAll(deadCodeAddins);
  }


  /**
   * Restores base settings, then the members panel, then lets each extension read its own data
   * from the same element. writeSettings uses the matching order.
   */
  @Override
  public void readSettings(@NotNull Element node) throws InvalidDataException {
    super.readSettings(node);
    getMembersToReportPanel().readSettings(node);
    myExtensions.forEach(extension -> extension.readExternal(node));
  }

  @Override
  public void writeSettings(@NotNull Element node) throws WriteExternalException {
    super.writeSettings(node);
    getMembersToReportPanel().writeSettings(node);
    myExtensions.forEach(extension -> extension.writeExternal(node));
  }

  /**
   * Prepares one analysis run: computes the full-traversal flag, enriches the graph, seeds entry
   * points, and resets phase and processed-set state for the request loop.
   */
  @Override
  public void runInspection(@NotNull AnalysisScope scope, @NotNull InspectionManager manager, @NotNull GlobalInspectionContext globalContext, @NotNull ProblemDescriptionsProcessor problemDescriptionsProcessor) {
    // Uses the ref manager's scope when it has one and falls back to the scope passed in.
    wasGraphFullyTraversed = PhpRefSearchScopeUtil.wasAllTraversed(globalContext.getProject(), ObjectUtils.notNull(globalContext.getRefManager().getScope(), scope));
    // Separate pass over all entities, before any entry-point decision. Classes get implicit-usage
    // info, which depends on the full-traversal flag and the test-entries option, and members get
    // usages inferred through inheritance. The next pass reads flags such as
    // isConstructorImplicitlyUsed, so this one has to come first.
    globalContext.getRefManager().iterate(new PhpRefVisitor() {
      @Override
      public void visitRefClass(PhpRefClass refClass) {
        PhpRefClassImpl.acceptImplicitlyUsagesInfo((PhpRefClassImpl) refClass, wasGraphFullyTraversed, isWithTestEntries());
      }

      @Override
      public void visitRefMember(PhpRefClassMember refClassMember) {
        PhpRefClassMemberImpl.inferUsagesByInheritance(refClassMember);
      }
    });

    // Phase 1: mark implicitly used, test and suppressed elements as entry points
    globalContext.getRefManager().iterate(new PhpRefVisitor() {
      @Override
      public void visitElement(@NotNull RefEntity refEntity) {
        // Only RefElementImpl entries that are still suspicious are considered; anything else is
        // left untouched.
        if (refEntity instanceof RefElementImpl) {
          final RefElementImpl refElement = (RefElementImpl) refEntity;
          if (!refElement.isSuspicious()) return;

          // Test and implicit-use checks run only for elements that are not entries yet, but the
          // suppression check below runs either way.
          if (!refElement.isEntry()) {
            acceptAsEntryTestElements(refElement);
            acceptAsImplicitlyUsed(refElement);
          }

          PsiFile file = refElement.getContainingFile();
          // Without a containing file there is nothing to test suppression or scope against, so
          // the element is left as is.
          if (file == null) return;
          suppressRefElementAsEntry(refElement, file);
        }
      }

      // Functions flagged implicitly used, and classes whose constructor is implicitly used,
      // become entry points.
      private void acceptAsImplicitlyUsed(@NotNull RefElementImpl refElement) {
        if (refElement instanceof PhpRefFunctionImpl) {
          // maybe usedImplicitly
          if (((PhpRefFunctionImpl) refElement).getImplicitlyUsed()) {
            getEntryPointsManager(globalContext).addEntryPoint(refElement, false);
          }
        } else if (refElement instanceof PhpRefClassImpl) {
          if (((PhpRefClassImpl) refElement).isConstructorImplicitlyUsed()) {
            getEntryPointsManager(globalContext).addEntryPoint(refElement, false);
          }
        }
      }

      // A test method or a test class is treated as used and registered as an entry point.
      private void acceptAsEntryTestElements(@NotNull RefElementImpl refElement) {
        if (refElement instanceof PhpRefMethod && ((PhpRefMethod) refElement).isTest()) {
          getEntryPointsManager(globalContext).addEntryPoint(refElement, false);
        } else if (refElement instanceof PhpRefClass && ((PhpRefClass) refElement).isTest()) {
          // test class implicitly used
          getEntryPointsManager(globalContext).addEntryPoint(refElement, false);
        }
      }

      // The element becomes an entry point only when it is suppressed or its file is excluded from
      // checking, and, in addition, its file is outside the analysis scope. For example, a
      // suppressed element in a file inside the scope is not made an entry point here.
      private void suppressRefElementAsEntry(@NotNull RefElementImpl refElement, @NotNull PsiFile file) {
        if ((refElement.isSuppressed(getShortName(), ALTERNATIVE_ID)
            || !((GlobalInspectionContextBase) globalContext).isToCheckFile(file, PhpUnusedDeclarationInspection.this))
            && !scope.contains(file)) {
          getEntryPointsManager(globalContext).addEntryPoint(refElement, false);
        }
      }
    });

    // State for the request loop: queryExternalUsagesRequests starts in phase 1 with no element
    // yet enqueued.
    myPhase = 1;
    myProcessedSuspicious = ContainerUtil.newHashSet();

  }

  /**
   * Phase 1 uses the strict unreferenced filter and later phases use the unreachable filter. Both
   * are built fresh on each call, taking this inspection and the context.
   */
  public PhpCommonRefFilter getFilter(@NotNull GlobalInspectionContext globalContext, boolean firstPhase) {
    return firstPhase ? new PhpStrictUnreferencedFilter(this, globalContext) : new PhpRefUnreachableFilter(this, globalContext);
  }

  /**
   * Called repeatedly. Returning true asks for another round after the queued searches run, and
   * returning false ends the analysis.
   */
  @Override
  public boolean queryExternalUsagesRequests(@NotNull InspectionManager manager, @NotNull GlobalInspectionContext globalContext, @NotNull ProblemDescriptionsProcessor problemDescriptionsProcessor) {
    // Reachability is recomputed on every call, so entry points added by searches in the previous
    // round spread through the graph before the next elements are chosen.
    checkForReachableRefs(globalContext);
    // the whole graph was traversed, so no external usages have to be queried
    if (wasGraphFullyTraversed) {
      // No external search is needed, so the loop ends at once in phase 2, with the processed set
      // released.
      myPhase = 2;
      myProcessedSuspicious = null;
      return false;
    }

    // Filter chosen by phase: strict while myPhase is 1, unreachable afterwards.
    final PhpCommonRefFilter refFilter = getFilter(globalContext, myPhase == 1);

    // Mutable holder so the anonymous visitors below can report that at least one request was
    // made.
    final Ref<Boolean> requestAdded = new Ref<>(false);

    final AnalysisScope analysisScope = globalContext.getRefManager().getScope();
    final RefManager refManager = globalContext.getRefManager();
    refManager.iterate(new PhpRefVisitor() {
      @Override
      public void visitElement(@NotNull RefEntity refEntity) {
        // With no ref-manager scope nothing is enqueued; anonymous classes are skipped before any
        // checks.
        if (analysisScope != null && refEntity instanceof PhpRefElementImpl) {
          if (refEntity instanceof PhpRefClass && ((PhpRefClass) refEntity).isAnonymous()) {
            return;
          }
          final PhpRefElementImpl refElement = (PhpRefElementImpl) refEntity;
          // An element qualifies only if its PHP element belongs to the scope, it is not from the
          // common part, and the current phase filter accepts it.
          final boolean accepted = refManager.belongsToScope(refElement.getPhpElement()) && !(refElement.isFromCommon()) && refFilter.accepts(refElement);
          if (accepted) {
            // Each element is enqueued at most once per run; the processed set also covers later
            // rounds, so a later phase does not repeat an earlier search.
            if (myProcessedSuspicious != null && !myProcessedSuspicious.contains(refElement)) {
              refElement.accept(new PhpRefVisitor() {
                @Override
                public void visitRefField(@NotNull PhpRefField refField) {
                  // Marks the field as processed, then queues searches for usages through derived
                  // fields and for direct usages. Either one that finds a reference makes the
                  // field an entry point.
                  myProcessedSuspicious.add(refField);
                  ((PhpGlobalInspectionContext) globalContext.getExtension(PhpGlobalInspectionContext.CONTEXT))
                    .enqueueDerivedFieldUsagesProcessor(refField, reference -> {
                      getEntryPointsManager(globalContext).addEntryPoint(refField, false);
                      return false;
                    }
                  );
                  ((PhpGlobalInspectionContext) globalContext.getExtension(PhpGlobalInspectionContext.CONTEXT))
                    .enqueueFieldUsagesProcessor(refField, reference -> {
                      getEntryPointsManager(globalContext).addEntryPoint(refField, false);
                      return false;
                    }
                  );
                  // Set for every handled element, including ones for which no search was queued,
                  // so the round counts as having made a request.
                  requestAdded.set(true);
                }

                @Override
                public void visitRefFunction(@NotNull PhpRefFunction refFunction) {
                  // Functions have a single direct-usage search; a hit makes the function an entry
                  // point.
                  myProcessedSuspicious.add(refFunction);
                  ((PhpGlobalInspectionContext) globalContext.getExtension(PhpGlobalInspectionContext.CONTEXT))
                    .enqueueFunctionUsagesProcessor(refFunction, reference -> {
                      getEntryPointsManager(globalContext).addEntryPoint(refFunction, false);
                      return false;
                    }
                  );
                  requestAdded.set(true);
                }

                @Override
                public void visitRefMethod(@NotNull PhpRefMethod refMethod) {
                  myProcessedSuspicious.add(refMethod);
                  boolean addedByMagicHandler = false;
                  // A magic handler matched by the method name can prove the method is used by
                  // magic. In that case the method becomes an entry point at once and no usage
                  // search is queued for it.
                  final PhpMagicHandler magicHandler = PhpMagicContext.getMagicProvider(refMethod.getName());
                  if (magicHandler != null && magicHandler.isReferencedByMagic(refMethod, magicHandler.getReferencedHash(refMethod))) {
                    addedByMagicHandler = true;
                    getEntryPointsManager(globalContext).addEntryPoint(refMethod, false);
                  }
                  if (!addedByMagicHandler) {
                    ((PhpGlobalInspectionContext) globalContext.getExtension(PhpGlobalInspectionContext.CONTEXT))
                      .enqueueDerivedMethodUsagesProcessor(refMethod, reference -> {
                        getEntryPointsManager(globalContext).addEntryPoint(refMethod, false);
                        return false;
                      }
                    );
                    ((PhpGlobalInspectionContext) globalContext.getExtension(PhpGlobalInspectionContext.CONTEXT))
                      .enqueueMethodUsagesProcessor(refMethod, reference -> {
                        getEntryPointsManager(globalContext).addEntryPoint(refMethod, false);
                        return false;
                      }
                    );
                  }
                  requestAdded.set(true);
                }

                @Override
                public void visitRefClass(@NotNull final PhpRefClass refClass) {
                  myProcessedSuspicious.add(refClass);
                  // For named classes, usages through derived classes and direct usages are
                  // searched; either one found makes the class an entry point.
                  if (!refClass.isAnonymous()) {
                    ((PhpGlobalInspectionContext) globalContext.getExtension(PhpGlobalInspectionContext.CONTEXT))
                      .enqueueDerivedClassesProcessor(refClass, reference -> {
                        getEntryPointsManager(globalContext).addEntryPoint(refClass, false);
                        return false;
                      }
                    );
                    ((PhpGlobalInspectionContext) globalContext.getExtension(PhpGlobalInspectionContext.CONTEXT))
                      .enqueueClassUsagesProcessor(refClass, reference -> {
                        getEntryPointsManager(globalContext).addEntryPoint(refClass, false);
                        return false;
                      }
                    );
                  }
                  requestAdded.set(true);
                }

                @Override
                public void visitRefConstant(PhpRefConstant refConstant) {
                  myProcessedSuspicious.add(refConstant);
                  // A constant with an empty name gets no search, but it is still marked processed
                  // and counted as a request.
                  if (!refConstant.getName().isEmpty()) {
                    ((PhpGlobalInspectionContext) globalContext.getExtension(PhpGlobalInspectionContext.CONTEXT))
                      .enqueueConstantUsagesProcessor(refConstant, reference -> {
                        getEntryPointsManager(globalContext).addEntryPoint(refConstant, false);
                        return false;
                      }
                    );
                  }
                  requestAdded.set(true);
                }
              });
            }
          }
        }
      }
    });

    // Round bookkeeping. Phase 1 with requests stays in phase 1 and returns true. Phase 1 with
    // none moves to phase 2 and returns true, so one more round runs with the unreachable filter.
    // Phase 2 with none releases the processed set and returns false.
    if (!requestAdded.get()) {
      if (myPhase == 2) {
        myProcessedSuspicious = null;
        return false;
      }

      myPhase = 2;
    }
    return true;
  }


  /**
   * Clears reachability, then visits every entry point with one CodeScanner. Methods of classes
   * not yet instantiated are held back until some round instantiates their class.
   */
  void checkForReachableRefs(@NotNull GlobalInspectionContext context) {
    final RefManager refManager = context.getRefManager();
    cleanRefsReachability(context, refManager);

    final CodeScanner codeScanner = new CodeScanner();
    for (final RefElement entry : getEntryPointsManager(context).getEntryPoints(refManager)) {
      entry.accept(codeScanner);
    }
    // Each round of delayed methods can instantiate more classes, which can unblock more delayed
    // methods, so rounds repeat until one instantiates nothing. For example, a first round that
    // instantiates two classes resets the counter and runs again, and a round that instantiates
    // none ends the loop.
    while (codeScanner.myInstantiatedClassesCount != 0) {
      codeScanner.myInstantiatedClassesCount = 0;
      codeScanner.processDelayedMethods();
    }
  }

  /**
   * Sets reachable to false only on PHP elements the context says this inspection should check;
   * other elements keep their current flag.
   */
  void cleanRefsReachability(@NotNull GlobalInspectionContext context, @NotNull RefManager refManager) {
    refManager.iterate(new PhpRefVisitor() {
      @Override
      public void visitElement(@NotNull RefEntity refEntity) {
        if (refEntity instanceof PhpRefElementImpl) {
          if (((GlobalInspectionContextBase) context).isToCheckMember((PhpRefElementImpl) refEntity, PhpUnusedDeclarationInspection.this)) {
            ((PhpRefElementImpl) refEntity).setReachable(false);
          }
        }
      }
    });
  }

  /**
   * Asks the context to run graph building and external-usage finding for this inspection.
   */
  @Override
  public JobDescriptor[] getAdditionalJobs(GlobalInspectionContext context) {
    return new JobDescriptor[]{
      context.getStdJobDescriptors().BUILD_GRAPH,
      context.getStdJobDescriptors().FIND_EXTERNAL_USAGES
    };
  }

  /**
   * An element with no PSI element is never suited; otherwise the PSI overload decides.
   */
  public boolean isSuitedForEntryPoint(@NotNull RefElement refElement) {
    final PsiElement psiElement = refElement.getPsiElement();
    if (psiElement != null) {
      return isSuitedForEntryPoint(psiElement);
    }
    return false;
  }

  /**
   * Suited when any selected extension reports the element as an entry point, or when the
   * project's PHP entry-point manager accepts it by one of its class patterns.
   */
  public boolean isSuitedForEntryPoint(@NotNull PsiElement psiElement) {
    PhpEntryPointsManagerImpl entryPointsManager = PhpEntryPointsManager.getPhpInstance(psiElement.getProject());
    return StreamEx.of(myExtensions).anyMatch(extension -> extension.isSelected() && extension.isEntryPoint(psiElement)) ||
           entryPointsManager.isAcceptedByPattern(psiElement);
  }

  public boolean isSuppressedGettersSetters() {
    return SUPPRESS_GETTERS_AND_SETTERS;
  }

  /**
   * Returns SUPPRESS_TEST_ENTRIES despite the different name; runInspection passes it on as the
   * test-entries flag.
   */
  public boolean isWithTestEntries() {
    return SUPPRESS_TEST_ENTRIES;
  }

  public boolean isShowUnusedByEntries() {
    return SHOW_UNUSED_BY_ENTRIES;
  }

  /**
   * Builds a new OptionsPanel on each call. The first tab reuses the shared members panel and the
   * second edits this instance's flags and the project patterns.
   */
  @Override
  @Nullable
  public JComponent createOptionsPanel() {
    final JTabbedPane tabs = new JBTabbedPane(JTabbedPane.TOP);
    tabs.add("Members to report", ScrollPaneFactory.createScrollPane(myMembersToReportOptionsPanel.createOptionsPanel(), true));
    tabs.add("Entry points", ScrollPaneFactory.createScrollPane(new OptionsPanel().getComponent(), true));
    return tabs;
  }

  public boolean isWasGraphFullyTraversed() {
    return wasGraphFullyTraversed;
  }

  /**
   * Gets the entry-point manager from the PHP extension of the context. The context must carry
   * that extension, because it is cast without a check.
   */
  public static EntryPointsManager getEntryPointsManager(@NotNull GlobalInspectionContext context) {
    return ((PhpGlobalInspectionContext) context.getExtension(PhpGlobalInspectionContext.CONTEXT)).getEntryPointsManager(context.getRefManager());
  }

  /**
   * Visitor that spreads reachability from entry points through out-references, inheritance,
   * duplicates and class initializers. It tracks which classes are instantiated so instance
   * methods count only once their class is.
   */
  private static class CodeScanner extends PhpRefVisitor {
    @NotNull
    private final Map<PhpRefClass, Set<PhpRefMethod>> myClassIDtoMethods = ContainerUtil.newHashMap();
    @NotNull
    private final Set<PhpRefClass> myInstantiatedClasses = ContainerUtil.newHashSet();
    @NotNull
    private final Set<PhpRefFunction> myProcessedFunctions = ContainerUtil.newHashSet();
    /**
     * Number of classes newly instantiated since checkForReachableRefs last reset it; non-zero
     * means delayed methods may now be processed.
     */
    private int myInstantiatedClassesCount = 0;

    @Override
    public void visitRefConstant(@NotNull PhpRefConstant refConstant) {
      makeContentReachable((PhpRefConstantImpl) refConstant);
    }

    @Override
    public void visitRefFile(@NotNull PhpRefFileImpl refFile) {
      makeContentReachable(refFile);
    }

    @Override
    public void visitRefNamespace(@NotNull PhpRefNamespaceImpl refNamespace) {
      makeContentReachable(refNamespace);
    }

    /**
     * A function is processed on its first visit only; Set.add returns false for repeats.
     */
    @Override
    public void visitRefFunction(@NotNull PhpRefFunction refFunction) {
      if (myProcessedFunctions.add(refFunction)) {
        makeContentReachable((PhpRefFunctionImpl) refFunction);
      }
    }

    /**
     * A method falls into one of three cases. A method with a static constructor instantiates its
     * class and all subclasses. A constructor or static method instantiates only its class. Any
     * other method is processed if its class is instantiated and delayed otherwise.
     */
    @Override
    public void visitRefMethod(@NotNull PhpRefMethod refMethod) {
      if (!myProcessedFunctions.contains(refMethod)) {
        final boolean classWasInstantiated = isClassInstantiated(refMethod.getOwnerClass());
        // False only when the method is already delayed and its class is still not instantiated.
        // For example, the first visit of an instance method of an uninstantiated class is
        // allowed, delays the method and walks derived members. A second visit before
        // instantiation does nothing, and a visit from processDelayedMethods after instantiation
        // makes it reachable.
        final boolean allowedToProcess = !isDelayed(refMethod) || classWasInstantiated;
        if (refMethod.isWithStaticConstructor()) {
          myProcessedFunctions.add(refMethod);
          addInstantiatedClassWithSubs(refMethod.getOwnerClass());
          makeContentReachable((PhpRefMethodImpl) refMethod);
          // Derived methods are visited as well, since subclasses were instantiated above and
          // their overrides can now be reached.
          for (PhpRefMethod refDerived : refMethod.getDerivedMethods()) {
            visitRefMethod(refDerived);
          }
        }
        else if (refMethod.isConstructor() || refMethod.isStatic()) {
          myProcessedFunctions.add(refMethod);
          addInstantiatedClass(refMethod.getOwnerClass());
          makeContentReachable((PhpRefMethodImpl) refMethod);
        } else if (allowedToProcess) {
          if (classWasInstantiated) {
            myProcessedFunctions.add(refMethod);
            makeContentReachable((PhpRefMethodImpl) refMethod);
          }
          else {
            addDelayedMethod(refMethod);
          }
          traverseDerivedMembers(refMethod);
        }
        // Duplicates and, for tests, PHPDoc references are followed whenever the method is not
        // blocked, even if it was only delayed.
        if (allowedToProcess) {
          traverseDuplicates((PhpRefClassMemberImpl) refMethod);
          if (refMethod.isTest()) traversePhpDocReferences(refMethod);
        }
      }
    }

    /**
     * Derived members are passed to apply unless the member was used only by its own class or a
     * parent.
     */
    private void traverseDerivedMembers(@NotNull PhpRefClassMember refClassMember) {
      if (!refClassMember.wasUsedBySelfOrParentOnly()) {
        for (PhpRefClassMember refDerived : refClassMember.getDerivedMembers()) {
          apply(refDerived);
        }
      }
    }

    /**
     * Duplicate classes other than this one that are not yet reachable are passed to apply; the
     * reachability check keeps duplicates from bouncing back and forth.
     */
    private void traverseDuplicates(@NotNull PhpRefClassImpl aClass) {
      if (aClass.isWithDuplicates()) {
        for (PhpRefClass duplicate : aClass.getDuplicates()) {
          if (duplicate != aClass && !duplicate.isReachable()) {
            apply(duplicate);
          }
        }
      }
    }

    /**
     * Every duplicate member is passed to apply; repeats are stopped by the visitors' own
     * processed or reachable checks.
     */
    private void traverseDuplicates(@NotNull PhpRefClassMemberImpl member) {
      for (PhpRefClassMember duplicate : member.getDuplicates()) {
        apply(duplicate);
      }
    }

    private void traverseOutReferences(@NotNull RefElement refElement) {
      for (RefElement refCallee : refElement.getOutReferences()) {
        refCallee.accept(this);
      }
    }

    /**
     * Instantiating a class also counts each super class as instantiated, so inherited instance
     * methods delayed on a parent can run.
     */
    private void traverseSuperClasses(@NotNull PhpRefClass refClass) {
      for (PhpRefClass refSuperClass : refClass.getSuperClasses()) {
        addInstantiatedClass(refSuperClass);
      }
    }

    private void traversePhpDocReferences(@NotNull PhpRefElement refElement) {
      for (RefElement refCallee : refElement.getPhpDocReferences()) {
        refCallee.accept(this);
      }
    }

    /**
     * On the first reach, the class is marked reachable and instantiated; later visits do nothing.
     */
    @Override
    public void visitRefClass(@NotNull PhpRefClass refClass) {
      if (!refClass.isReachable()) {
        ((PhpRefClassImpl) refClass).setReachable(true);
        addInstantiatedClass(refClass);
      }
    }

    /**
     * makeContentReachable sets the field reachable before the mirror is visited, so a mirror that
     * points back to this field hits the reachability check and stops.
     */
    @Override
    public void visitRefField(@NotNull PhpRefField refField) {
      if (!refField.isReachable()) {
        makeContentReachable((PhpRefElementImpl) refField);
        makeClassInitializersReachable(refField.getOwnerClass());
        traverseDerivedMembers(refField);
        PhpRefField fieldMirror = refField.getRefMirror();
        if (fieldMirror != null) {
          visitRefField(fieldMirror);
        }
        traverseDuplicates((PhpRefClassMemberImpl) refField);
      }
    }

    /**
     * Only a class newly added to the set is instantiated and has its super classes processed.
     */
    protected void addInstantiatedClass(@NotNull PhpRefClass refClass) {
      if (myInstantiatedClasses.add(refClass)) {
        instantiateClass((PhpRefClassImpl) refClass);
        traverseSuperClasses(refClass);
      }
    }

    protected void addInstantiatedClassWithSubs(@NotNull PhpRefClass refClass) {
      // Recursive helper with its own visited set; each class in the subclass tree is handled once
      // even if inheritance repeats.
      addInstantiatedClassWithSubsInternal(refClass, ContainerUtil.newTroveSet());
    }

    private void addInstantiatedClassWithSubsInternal(@NotNull PhpRefClass refClass, @NotNull Set<PhpRefClass> usedClasses) {
      if (usedClasses.add(refClass)) {
        if (myInstantiatedClasses.add(refClass)) {
          instantiateClass((PhpRefClassImpl) refClass);
        }
        // The constructor is applied even when the class was already instantiated, as long as this
        // call has not seen the class before.
        apply(refClass.getConstructor());
        for (PhpRefClass subClass : refClass.getSubClasses()) {
          addInstantiatedClassWithSubsInternal(subClass, usedClasses);
        }
      }
    }

    /**
     * Marks the class reachable, increments the counter that drives the delayed-method loop,
     * reaches the class initializers, and follows test PHPDoc references and duplicates.
     */
    private void instantiateClass(@NotNull PhpRefClassImpl refClass) {
      refClass.setReachable(true);
      myInstantiatedClassesCount++;
      makeClassInitializersReachable(refClass);
      if (refClass.isTest()) traversePhpDocReferences(refClass);
      if (refClass.isWithDuplicates()) traverseDuplicates(refClass);
    }

    /**
     * A null class is never in the set, so a method without an owner class counts as not
     * instantiated.
     */
    protected boolean isClassInstantiated(@Nullable PhpRefClass refClass) {
      return myInstantiatedClasses.contains(refClass);
    }

    /**
     * Reachable is set before out-references are followed, so cycles back to this element are
     * stopped by the reachability checks in the visitors.
     */
    protected void makeContentReachable(@NotNull RefElementImpl refElement) {
      refElement.setReachable(true);
      traverseOutReferences(refElement);
      makeUsedByStaticReferenceReachable(refElement);
    }

    /**
     * Class members used through a static reference also pull in their derived members through
     * makeClassMembersReachable.
     */
    private void makeUsedByStaticReferenceReachable(@NotNull RefElementImpl refElement) {
      if (refElement instanceof PhpRefClassMember && ((PhpRefClassMember) refElement).wasUsedByStaticReference()) {
        makeClassMembersReachable((PhpRefClassMember) refElement);
      }
    }

    /**
     * Starts a recursion with an empty visited set so shared derived members are handled once.
     */
    protected void makeClassMembersReachable(@Nullable PhpRefClassMember refClassMember) {
      makeClassMembersReachableInternal(refClassMember, ContainerUtil.newTroveSet());
    }

    /**
     * Null or already seen members are skipped. Derived members are handled first unless the
     * member is a constructor, and then the member itself is passed to apply.
     */
    private void makeClassMembersReachableInternal(@Nullable PhpRefClassMember refClassMember, @NotNull Set<PhpRefClassMember> members) {
      if (refClassMember != null && members.add(refClassMember)) {
        if (canToDescent(refClassMember)) {
          for (PhpRefClassMember derivedMember : refClassMember.getDerivedMembers()) {
            makeClassMembersReachableInternal(derivedMember, members);
          }
        }
        apply(refClassMember);
      }
    }

    /**
     * Only constructors block descent to derived members; fields and other methods always descend.
     */
    private static boolean canToDescent(@NotNull PhpRefClassMember member) {
      return !(member instanceof PhpRefMethod) || !((PhpRefMethod) member).isConstructor();
    }

    /**
     * Only PhpRefClassImpl instances are handled. The class's out-references are followed, then
     * fields, magic or core methods and the constructor that count as implicitly used are made
     * reachable.
     */
    protected void makeClassInitializersReachable(@Nullable PhpRefClass refClass) {
      if (refClass instanceof PhpRefClassImpl) {
        final PhpRefClassImpl refClassImpl = (PhpRefClassImpl) refClass;
        traverseOutReferences(refClassImpl);
        makeImplicitlyUsedFieldsReachable(refClassImpl);
        makeImplicitlyUsedMethodsReachable(refClassImpl);
        makeImplicitlyUsedConstructorReachable(refClassImpl);
      }
    }

    /**
     * When the class marks its fields as implicitly used, only public, non-static, non-constant
     * fields that are not yet reachable are made reachable.
     */
    private void makeImplicitlyUsedFieldsReachable(@NotNull PhpRefClassImpl refClass) {
      if (refClass.isFieldsImplicitlyUsed()) {
        refClass.getOwnFields().
            filter(Predicates.not(element -> ((RefElement) element).isReachable())).
            filter(Predicates.not(element -> ((PhpRefField) element).isConstant())).
            filter(Predicates.not(element -> ((PhpRefClassMember) element).isStatic())).
            filter(PhpRefClassMemberImpl::isPublic).
            forEach(this::makeContentReachable);
      }
    }

    /**
     * A magic method referenced by magic, or a method that a core handler reports as implicitly
     * used, is made reachable together with its derived members.
     */
    private void makeImplicitlyUsedMethodsReachable(@NotNull PhpRefClassImpl refClass) {
      for (final PhpRefMethodImpl phpRefMethod : refClass.getOwnMethods()) {
        if (PhpLangUtil.isMagicMethod(phpRefMethod.getName())
            && PhpMagicContext.isMagicMethodReferenced(phpRefMethod, phpRefMethod.getName())) {
          makeClassMembersReachable(phpRefMethod);
          continue;
        }
        PhpCoreHandler coreHandler = PhpCoreHandler.getCoreDeclarationProvider(refClass, phpRefMethod);
        if (coreHandler != null && coreHandler.inferImplicitlyUsages(refClass, phpRefMethod.getName())) {
          makeClassMembersReachable(phpRefMethod);
        }
      }
    }

    /**
     * A class without an implicit constructor whose constructor is implicitly used gets that
     * constructor made reachable.
     */
    private void makeImplicitlyUsedConstructorReachable(@NotNull PhpRefClass refClass) {
      if (refClass.isConstructorImplicitlyUsed() && !refClass.isWithImplicitConstructor()) {
        makeClassMembersReachable(refClass.getConstructor());
      }
    }

    /**
     * Adds the method to its owner class's delayed set, creating the set on first use.
     */
    protected void addDelayedMethod(@NotNull PhpRefMethod refMethod) {
      Set<PhpRefMethod> methods = myClassIDtoMethods.get(refMethod.getOwnerClass());
      if (methods == null) {
        methods = ContainerUtil.newHashSet();
        myClassIDtoMethods.put(refMethod.getOwnerClass(), methods);
      }
      methods.add(refMethod);
    }

    /**
     * True only when the method is already recorded in its owner class's delayed set.
     */
    protected boolean isDelayed(@NotNull PhpRefMethod refMethod) {
      final Set<PhpRefMethod> refMethods = myClassIDtoMethods.get(refMethod.getOwnerClass());
      return refMethods != null && refMethods.contains(refMethod);
    }

    /**
     * Iterates over array copies of the instantiated classes and of each delayed set, because
     * visiting methods can instantiate more classes and add delayed methods while the loop runs.
     */
    protected void processDelayedMethods() {
      for (PhpRefClass refClass : myInstantiatedClasses.toArray(PhpRefClassImpl.EMPTY_CLASS_ARRAY)) {
        if (isClassInstantiated(refClass)) {
          Set<PhpRefMethod> methods = myClassIDtoMethods.get(refClass);
          if (methods != null) {
            final PhpRefMethod[] cpMethods = methods.toArray(PhpRefMethodImpl.EMPTY_METHOD_ARRAY);
            for (PhpRefMethod method : cpMethods) {
              visitRefMethod(method);
            }
          }
        }
      }
    }
  }

  /**
   * Non-static inner class: its listeners write straight into the enclosing inspection's public
   * flags.
   */
  public class OptionsPanel {
    /**
     * Dialog title used for the class-patterns editor.
     */
    public static final String CONFIGURE_CODE_PATTERNS_PANEL = "Configure Code Patterns...";

    private JPanel myOptionsPanel;
    private JBCheckBox mySuppressGettersSetters;
    private JButton myCodePatternsButton;
    private JCheckBox mySuppressTestsAsEntries;
    private JBRadioButton myShowUnusedByEntries;
    private JBRadioButton myShowStrictlyUnused;

    /**
     * Builds the components first, then syncs them to the current flags and attaches listeners, so
     * the initial setSelected calls happen before any listener is attached.
     */
    public OptionsPanel() {
      $$$setupUI$$$();
      myShowUnusedByEntries.setSelected(SHOW_UNUSED_BY_ENTRIES);
      myShowStrictlyUnused.setSelected(!SHOW_UNUSED_BY_ENTRIES);
      // One listener on both radio buttons reads only myShowUnusedByEntries. Because the buttons
      // are grouped, selecting either one updates the flag correctly.
      final ChangeListener showUnusedChangeListener = e -> SHOW_UNUSED_BY_ENTRIES = myShowUnusedByEntries.isSelected();
      myShowStrictlyUnused.addChangeListener(showUnusedChangeListener);
      myShowUnusedByEntries.addChangeListener(showUnusedChangeListener);

      mySuppressTestsAsEntries.setSelected(SUPPRESS_TEST_ENTRIES);
      mySuppressTestsAsEntries.addChangeListener(e -> {
        SUPPRESS_TEST_ENTRIES = mySuppressTestsAsEntries.isSelected();
      });

      mySuppressGettersSetters.setSelected(SUPPRESS_GETTERS_AND_SETTERS);
      mySuppressGettersSetters.addChangeListener(e -> SUPPRESS_GETTERS_AND_SETTERS = mySuppressGettersSetters.isSelected());

      myCodePatternsButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // The project is guessed from the button's component context, and its PHP entry-point
          // manager supplies the patterns.
          final Project project = ProjectUtil.guessCurrentProject(myCodePatternsButton);
          final PhpEntryPointsManagerImpl entryPointsManager = PhpEntryPointsManager.getPhpInstance(project);

          // The dialog edits new ClassPattern objects built from the manager's patterns, so a
          // cancelled dialog leaves the manager's set unchanged.
          ArrayList<PhpEntryPointsManagerImpl.ClassPattern> list = new ArrayList<>();
          for (PhpEntryPointsManagerImpl.ClassPattern pattern : entryPointsManager.getPatterns()) {
            list.add(new PhpEntryPointsManagerImpl.ClassPattern(pattern));
          }
          final PhpClassPatternsPanel panel = new PhpClassPatternsPanel(list);
          new DialogWrapper(project) {
            {
              // init runs in the instance initializer, so it runs only after the DialogWrapper
              // constructor has finished.
              init();
              setTitle(CONFIGURE_CODE_PATTERNS_PANEL);
            }

            @Override
            protected JComponent createCenterPanel() {
              return panel;
            }

            @Override
            protected void doOKAction() {
              // A validation error shows a message and keeps the dialog open without saving.
              final String error = panel.getValidationError();
              if (error != null) {
                Messages.showErrorDialog(panel, error);
                return;
              }
              // Replaces the manager's pattern set in place with the edited list, then restarts
              // the code analyzer so highlighting reflects the new patterns.
              final LinkedHashSet<PhpEntryPointsManagerImpl.ClassPattern> patterns = entryPointsManager.getPatterns();
              patterns.clear();
              patterns.addAll(list);
              DaemonCodeAnalyzer.getInstance(project).restart();
              super.doOKAction();
            }
          }.show();
        }
      });
    }

    public JPanel getComponent() {
      return myOptionsPanel;
    }

    /**
     * Builds the components of the options form.
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
      // A one-column grid with five rows. Row 0 holds the patterns button, row 1 the
      // getters-and-setters box, row 2 the test-entries box, row 3 the two radio buttons, and row
      // 4 a growing spacer that keeps the rest packed at the top.
      myOptionsPanel = new JPanel();
      myOptionsPanel.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, 2, false, false));
      final Spacer spacer1 = new Spacer();
      myOptionsPanel.add(spacer1, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
      final JPanel panel1 = new JPanel();
      panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
      myOptionsPanel.add(panel1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, 3, 3, null, null, null));
      final JCheckBox checkBox1 = new JCheckBox();
      mySuppressTestsAsEntries = checkBox1;
      // Sets the label directly and then again through the mnemonic parser, which overwrites it
      // with the text stripped of '&' markers.
      checkBox1.setLabel(ResourceBundle.getBundle("messages/PhpBundle").getString("inspection.unused.declaration.option.test.entry_points"));
      this.$$$loadButtonText$$$(checkBox1, ResourceBundle.getBundle("messages/PhpBundle").getString("inspection.unused.declaration.option.test.entry_points"));
      panel1.add(checkBox1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      final JPanel panel2 = new JPanel();
      panel2.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
      myOptionsPanel.add(panel2, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      final JBRadioButton jBRadioButton1 = new JBRadioButton();
      myShowUnusedByEntries = jBRadioButton1;
      jBRadioButton1.setSelected(false);
      this.$$$loadButtonText$$$(jBRadioButton1, ResourceBundle.getBundle("messages/PhpBundle").getString("inspection.unused.declaration.option.show.unused_from_entries"));
      panel2.add(jBRadioButton1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      final Spacer spacer2 = new Spacer();
      panel2.add(spacer2, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
      final JBRadioButton jBRadioButton2 = new JBRadioButton();
      myShowStrictlyUnused = jBRadioButton2;
      this.$$$loadButtonText$$$(jBRadioButton2, ResourceBundle.getBundle("messages/PhpBundle").getString("inspection.unused.declaration.option.show_strictly_unused"));
      panel2.add(jBRadioButton2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      final JPanel panel3 = new JPanel();
      panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
      myOptionsPanel.add(panel3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, 3, 3, null, null, null));
      final JBCheckBox jBCheckBox1 = new JBCheckBox();
      mySuppressGettersSetters = jBCheckBox1;
      this.$$$loadButtonText$$$(jBCheckBox1, ResourceBundle.getBundle("messages/PhpBundle").getString("inspection.unused.declaration.option.test.suppressGettersAndSetters"));
      panel3.add(jBCheckBox1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, 3, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      final Spacer spacer3 = new Spacer();
      panel3.add(spacer3, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
      final JPanel panel4 = new JPanel();
      panel4.setLayout(new GridBagLayout());
      myOptionsPanel.add(panel4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, 3, 3, null, null, null));
      final JButton button1 = new JButton();
      myCodePatternsButton = button1;
      this.$$$loadButtonText$$$(button1, ResourceBundle.getBundle("messages/PhpBundle").getString("inspection.unusedd.description.code.patterns.button.label"));
      final GridBagConstraints gridBagConstraints;
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      panel4.add(button1, gridBagConstraints);
      final ButtonGroup buttonGroup;
      buttonGroup = new ButtonGroup();
      // Grouping the two radio buttons makes them mutually exclusive, which the shared change
      // listener in the constructor relies on.
      buttonGroup.add(jBRadioButton1);
      buttonGroup.add(jBRadioButton2);
    }

    /**
     * @noinspection ALL
     */
    private void $$$loadButtonText$$$(AbstractButton component, String text) {
      // Strips '&' markers from the text, and the first marker followed by a real character
      // becomes the mnemonic. For example, "&Show" gives text "Show", mnemonic 'S' at index 0.
      // "a&&b" gives "a&b" with no mnemonic, and a trailing '&' is dropped.
      StringBuffer result = new StringBuffer();
      boolean haveMnemonic = false;
      char mnemonic = '\0';
      int mnemonicIndex = -1;
      for (int i = 0; i < text.length(); i++) {
        if (text.charAt(i) == '&') {
          i++;
          if (i == text.length()) break;
          if (!haveMnemonic && text.charAt(i) != '&') {
            haveMnemonic = true;
            mnemonic = text.charAt(i);
            mnemonicIndex = result.length();
          }
        }
        result.append(text.charAt(i));
      }
      component.setText(result.toString());
      if (haveMnemonic) {
        component.setMnemonic(mnemonic);
        component.setDisplayedMnemonicIndex(mnemonicIndex);
      }
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
      return myOptionsPanel;
    }
  }
}
