/*
 * Presents the results of the PHP unused-declaration global inspection: it fills the result tree,
 * exports results as XML, offers quick fixes and builds the HTML preview for one element.
 * updateContent first runs the tool's reachability check, then walks the reference graph. Each
 * PhpRefElement passes the ignore rules, the validity check, the lazily chosen filter and the
 * entry-point check before it is registered under its namespace name. Entities fixed by safe
 * delete or comment-out are recorded in myFixedElements. That map hides them from export, switches
 * the offered quick fixes to those of the entry-points presentation, and gives their tree nodes a
 * "Deleted" or "Commented out" tail. A dummy entry-points tool wrapper supplies the tree node
 * listing entry points and those fallback fixes.
 */
package com.jetbrains.php.lang.inspections.deadcode;

import com.google.common.base.Predicates;
import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.InspectionsBundle;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.QuickFix;
import com.intellij.codeInspection.ex.EntryPointsManager;
import com.intellij.codeInspection.ex.GlobalInspectionContextImpl;
import com.intellij.codeInspection.ex.GlobalInspectionToolWrapper;
import com.intellij.codeInspection.ex.InspectionRVContentProvider;
import com.intellij.codeInspection.ex.InspectionToolWrapper;
import com.intellij.codeInspection.ex.QuickFixAction;
import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.codeInspection.ui.DefaultInspectionToolPresentation;
import com.intellij.codeInspection.ui.InspectionToolPresentation;
import com.intellij.codeInspection.ui.InspectionTreeModel;
import com.intellij.codeInspection.ui.InspectionTreeNode;
import com.intellij.codeInspection.ui.RefElementNode;
import com.intellij.concurrency.ConcurrentCollectionFactory;
import com.intellij.icons.AllIcons;
import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.AtomicNotNullLazyValue;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.Segment;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.pom.Navigatable;
import com.intellij.profile.codeInspection.ui.SingleInspectionProfilePanel;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.refactoring.safeDelete.SafeDeleteHandler;
import com.intellij.ui.HyperlinkAdapter;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.text.CharArrayUtil;
import com.intellij.util.text.DateFormatUtil;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.inspections.deadcode.filters.PhpCommonRefFilter;
import com.jetbrains.php.lang.inspections.deadcode.filters.PhpHierarchyUnreferencedFilter;
import com.jetbrains.php.lang.inspections.deadcode.filters.WeakUnreferencedFilter;
import com.jetbrains.php.lang.inspections.deadcode.local.PhpUnusedSymbolsInspection;
import com.jetbrains.php.lang.inspections.deadcode.ui.PhpDummyEntryPointsEP;
import com.jetbrains.php.lang.inspections.deadcode.ui.PhpModuleEntryPointsNode;
import com.jetbrains.php.lang.inspections.reference.PhpGlobalInspectionContext;
import com.jetbrains.php.lang.inspections.reference.PhpMembersToReportOptionsPanel;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClassMember;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefConstant;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElement;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElementImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefField;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefFunction;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethod;
import com.jetbrains.php.lang.inspections.reference.ui.EntryPointsRootNode;
import com.jetbrains.php.lang.inspections.reference.visitors.PhpRefVisitor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import gnu.trove.TObjectIntHashMap;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import one.util.streamex.StreamEx;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpUnusedDeclarationPresentation extends DefaultInspectionToolPresentation {
  /**
   * Label shared by PermanentDeleteAction and, as its family name, by PermanentDeleteOfflineFix.
   */
  @NotNull
  public static final String DELETE_QUICK_FIX = InspectionsBundle.message("inspection.dead.code.safe.delete.quickfix");
  @NotNull
  public static final String COMMENT_OUT_QUICK_FIX = InspectionsBundle.message("inspection.dead.code.comment.quickfix");
  @NotNull
  public static final String MOVE_TO_ENTRIES_QUICK_FIX = InspectionsBundle.message("inspection.dead.code.entry.point.quickfix");
  /**
   * Appended to the parent qualified name of a closure in modifyPresentableNameForAnonymous;
   * ANONYMOUS_POSTFIX plays the same role for anonymous classes.
   */
  @NotNull
  @NonNls
  private static final String CLOSURE_POSTFIX = "::closure";
  @NotNull
  @NonNls
  private static final String ANONYMOUS_POSTFIX = "::anonymous";
  /**
   * DELETE and COMMENT are the hint strings findQuickFixes recognises. They equal the enum
   * descriptions lowercased by getHintsElement: "Deleted" becomes "deleted" and "Commented out"
   * becomes "commented out", so an exported hint maps back to its offline fix.
   */
  @NotNull
  @NonNls
  private static final String DELETE = "deleted";
  @NotNull
  @NonNls
  private static final String COMMENT = "commented out";

  /**
   * Entities already handled by the delete or comment-out action, mapped to the hint shown as
   * their tail text. Keys are compared by identity, so two distinct but equal entities are tracked
   * separately. The map is cleared only in cleanup.
   */
  @NotNull private final Map<RefEntity, UnusedDeclarationHint> myFixedElements = ConcurrentCollectionFactory.createMap(ContainerUtil.identityStrategy());
  /**
   * Identity set toggled by exclude and amnesty. updateContent hides its members only while the
   * FILTER_RESOLVED_ITEMS UI option is on.
   */
  @NotNull private final Set<RefEntity> myExcludedElements = ConcurrentCollectionFactory.createConcurrentSet(ContainerUtil.identityStrategy());

  /**
   * Built once per presentation. getQuickFixes returns this same array whenever at least one
   * selected element is still fixable.
   */
  @NotNull private final QuickFixAction[] myQuickFixActions;

  public PhpUnusedDeclarationPresentation(@NotNull InspectionToolWrapper toolWrapper, @NotNull GlobalInspectionContextImpl _context) {
    super(toolWrapper, _context);
    // The fixes are offered in this order: safe delete, comment out, mark as entry point.
    myQuickFixActions = new QuickFixAction[]{new PermanentDeleteAction(toolWrapper),
      new CommentOutBinAction(toolWrapper),
      new MoveToEntriesAction(toolWrapper)};
  }

  /**
   * The filter is computed on the first call and cached. A later change to the tool's
   * show-unused-by-entries option does not replace it.
   */
  @NotNull
  public PhpCommonRefFilter getFilter() {
    return myFilter.getValue();
  }

  @NotNull
  public PhpDeadHTMLComposer getComposer() {
    return myComposer.getValue();
  }

  /**
   * Assumes the wrapper's tool is a PhpUnusedDeclarationInspection; any other tool makes the cast
   * throw.
   */
  @NotNull
  private PhpUnusedDeclarationInspection getTool() {
    return (PhpUnusedDeclarationInspection)getToolWrapper().getTool();
  }

  public boolean isExcluded(@NotNull RefEntity element) {
    return myExcludedElements.contains(element);
  }

  public void amnesty(@NotNull RefEntity element) {
    myExcludedElements.remove(element);
  }

  public void exclude(@NotNull RefEntity element) {
    myExcludedElements.add(element);
  }

  /**
   * Writes a dead-code XML element only for a PhpRefElement that is not yet fixed, passes the
   * filter, is valid, is not an entry point and is not ignored. The element carries the problem
   * class, the list of hints and the synopsis. Non-PHP entities return at once and never reach
   * super. PHP entities that get a dead-code element still go on to super.exportResults.
   */
  @Override
  public void exportResults(@NotNull final Consumer<Element> resultConsumer,
                            @NotNull final RefEntity refEntity,
                            @NotNull final Predicate<? super CommonProblemDescriptor> excludedDescriptions) {
    if (!(refEntity instanceof PhpRefElement)) return;
    final PhpRefElement refElement = (PhpRefElement)refEntity;
    if (!myFixedElements.containsKey(refEntity) && getFilter().accepts(refElement)) {
      if (!refElement.isValid() || skipEntryPoints(refElement) || ignoreForPresentation(refElement)) return;
      final Element element = refEntity.getRefManager().export(refEntity, -1);
      // The reference manager may yield no element for this entity, and then nothing is written.
      if (element == null) return;
      element.addContent(getProblemClassElement(refElement));
      element.addContent(getHintsElement());
      element.addContent(getDescriptionElement(refElement));
      resultConsumer.accept(element);
    }

    super.exportResults(resultConsumer, refEntity, excludedDescriptions);
  }

  @NotNull
  private Element getProblemClassElement(@NotNull PhpRefElement refElement) {
    // Severity and the unused-symbol attribute key are written only when getSeverity returns a
    // value. The tag text is always the dead-code message.
    final Element problemClassElement = new Element(InspectionsBundle.message("inspection.export.results.problem.element.tag"));

    final HighlightSeverity severity = getSeverity(refElement);
    if (severity != null) {
      problemClassElement.setAttribute("severity", severity.myName);
      problemClassElement.setAttribute("attribute_key", HighlightInfoType.UNUSED_SYMBOL.getAttributesKey().getExternalName());
    }
    problemClassElement.addContent(InspectionsBundle.message("inspection.export.results.dead.code"));
    return problemClassElement;
  }

  /**
   * True for elements that come from common code, are not initialized, are traversable but not yet
   * traversed, fall outside the visibilities chosen in the members-to-report panel, or are
   * suppressed getters and setters. updateContent and exportResults both skip such elements.
   */
  private boolean ignoreForPresentation(@NotNull PhpRefElement refElement) {
    return refElement.isFromCommon() || !refElement.isInitialized() 
           || refElement.isTraversable() && !refElement.isTraversed()
           || !compareVisibilities(refElement, getTool().getMembersToReportPanel())
           || isSuppressedMethod(refElement, getTool());
  }

  /**
   * Anything other than a PhpRefElement or PhpNamedElement is rejected. A suppressed getter or
   * setter counts as accepted before the tool's own entry-point test is asked.
   */
  public static boolean acceptedByPatterns(@NotNull final UserDataHolder dataHolder, @NotNull final PhpUnusedDeclarationInspection tool) {
    if (!(dataHolder instanceof PhpRefElement) && !(dataHolder instanceof PhpNamedElement)) return false;
    if (isSuppressedMethod(dataHolder, tool)) return true;
    return dataHolder instanceof PhpRefElement ? tool.isSuitedForEntryPoint((RefElement) dataHolder) : tool.isSuitedForEntryPoint((PhpNamedElement) dataHolder);
  }

  static boolean isSuppressedMethod(@NotNull UserDataHolder dataHolder, @NotNull PhpUnusedDeclarationInspection tool) {
    // Applies only when the tool suppresses getters and setters and the holder is a PSI Method or
    // a PhpRefMethod. The name is read from whichever of the two kinds it is.
    if (tool.isSuppressedGettersSetters() && (dataHolder instanceof Method || dataHolder instanceof PhpRefMethod)) {
      String name = dataHolder instanceof PhpRefElement ? ((PhpRefElement)dataHolder).getName(): ((PhpNamedElement)dataHolder).getName();
      if (isAcceptedByGettersSetters(name)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isAcceptedByGettersSetters(@NotNull final String name) {
    // Case-insensitive prefix test. "getName", "SetUp" and also "settings" all match, while
    // "reset" does not.
    return StringUtil.startsWithIgnoreCase(name, "get") || StringUtil.startsWithIgnoreCase(name, "set");
  }

  /**
   * Same test as isProblemResolved: the entity was fixed by an action in this session.
   */
  public boolean containsInFixed(@NotNull RefEntity refEntity) {
    return myFixedElements.containsKey(refEntity);
  }

  @NotNull
  @Override
  public QuickFixAction[] getQuickFixes(@NotNull RefEntity... refElements) {
    final PhpCommonRefFilter refFilter = getFilter();
    // If any selected element is a valid PhpRefElement that the filter accepts and that is not yet
    // fixed, all three actions are offered. Example: a selection holding only already-deleted
    // elements gets the entry-points presentation's fixes instead.
    return Arrays.stream(refElements).anyMatch(element -> element instanceof PhpRefElement &&
                                                          refFilter.accepts((PhpRefElement)element) &&
                                                          !myFixedElements.containsKey(element) &&
                                                          element.isValid())
           ? myQuickFixActions : getUndoQuickFixes(refElements);
  }

  @NotNull
  private QuickFixAction[] getUndoQuickFixes(RefEntity... refEntities) {
    // Delegates to the presentation the context keeps for the dummy entry-points wrapper.
    final InspectionToolPresentation toolPresentation = myContext.getPresentation(getEntryPointsWrapperValue());
    return toolPresentation.getQuickFixes(refEntities);
  }

  @Nullable
  private EntryPointsManager getEntryPointsManager() {
    // Casts the context's PHP extension and asks it for the entry-points manager of the current
    // reference manager. Callers must handle a null result.
    return ((PhpGlobalInspectionContext)getContext().getExtension(PhpGlobalInspectionContext.CONTEXT)).getEntryPointsManager(getContext().getRefManager());
  }

  public void patchToolNode(@NotNull final InspectionTreeNode node,
                            @NotNull final InspectionRVContentProvider provider,
                            final boolean showStructure,
                            final boolean groupByStructure) {
    // Adds a custom entry-points node under the tool node. Its presentation content is refreshed
    // before that content is appended, so the node lists the current entry points.
    final InspectionTreeModel model = myContext.getView().getTree().getInspectionTreeModel();
    // Modules are read when patchToolNode runs. With exactly one module the node is that module's
    // entry-points node; otherwise it is a root node spanning all modules.
    final Module[] modules = ModuleManager.getInstance(getContext().getProject()).getModules();
    final InspectionTreeNode epNode = model.createCustomNode(getEntryPointsWrapperValue(),
                                                             () -> {
                                                               if (modules.length == 1) {
                                                                 return new PhpModuleEntryPointsNode(modules[0], node);
                                                               }
                                                               return new EntryPointsRootNode(getEntryPointsWrapperValue(), myContext, node);
                                                             },
                                                             node);
    final InspectionToolPresentation presentation = myContext.getPresentation(getEntryPointsWrapperValue());
    presentation.updateContent();
    provider.appendToolNodeContent(myContext, getEntryPointsWrapperValue(), epNode, true, groupByStructure);
  }

  @NotNull
  public InspectionToolWrapper getEntryPointsWrapperValue() {
    return myDummyWrapper.getValue();
  }

  @Nullable
  @Override
  public HighlightSeverity getSeverity(@NotNull RefElement element) {
    // Resolves the refined element's pointer to its containing file. When there is one, the PHP
    // dead-code severity configured for that file is used; otherwise super's severity is used. The
    // refined element must be a RefElement for the cast to hold.
    PsiElement psiFile = ((RefElement)element.getRefManager().getRefinedElement(element)).getPointer().getContainingFile();
    return psiFile != null ? PhpUnusedSymbolsInspection.getPhpDeadCodeSeverity(psiFile.getProject(), psiFile) : super.getSeverity(element);
  }

  public boolean isProblemResolved(@Nullable RefEntity refEntity) {
    return myFixedElements.containsKey(refEntity);
  }

  @NotNull
  public RefElementNode createRefNode(@Nullable RefEntity refEntity, @NotNull InspectionTreeModel model, @NotNull InspectionTreeNode parent) {
    // Tree node for one entity that reflects the fixed state kept in myFixedElements and the
    // special naming of closures and anonymous classes.
    return new RefElementNode(refEntity, this, parent) {
      @Nullable
      @Override
      public String getTailText() {
        // A fixed element shows "Deleted" or "Commented out" in place of its normal tail text.
        final UnusedDeclarationHint hint = myFixedElements.get(getElement());
        return hint != null ? hint.myDescription : super.getTailText();
      }

      @Override
      protected String calculatePresentableName() {
        return modifyPresentableNameForAnonymous(refEntity, super.calculatePresentableName());
      }

      public boolean isQuickFixAppliedFromView() {
        return myFixedElements.containsKey(getElement());
      }

      @Override
      protected void visitProblemSeverities(@NotNull TObjectIntHashMap<HighlightDisplayLevel> counter) {
        // A suspicious element that has children counts its own severity once, on top of what
        // super counts for its subtree. adjustValue returns false when the level is not yet in the
        // counter, so the level is then added with a count of 1.
        if (refEntity instanceof PhpRefElementImpl && !isLeaf() && ((PhpRefElementImpl)refEntity).isSuspicious()) {
          HighlightSeverity severity = InspectionToolPresentation.getSeverity(refEntity, null, getPresentation());
          HighlightDisplayLevel level = HighlightDisplayLevel.find(severity);
          if (!counter.adjustValue(level, 1)) {
            counter.put(level, 1);
          }
        }
        super.visitProblemSeverities(counter);
      }
    };
  }

  @NotNull
  protected String modifyPresentableNameForAnonymous(@Nullable RefEntity entity, @NotNull String presentableName) {
    // An anonymous class is shown as the parent qualified name of its presentable name plus
    // "::anonymous"; a closure gets "::closure". Any other entity keeps its presentable name
    // unchanged.
    if (entity instanceof PhpRefClass && ((PhpRefClass)entity).isAnonymous()) {
      return PhpLangUtil.getParentQualifiedName(presentableName) + ANONYMOUS_POSTFIX;
    }

    if (entity instanceof PhpRefFunction && ((PhpRefFunction)entity).isClosure()) {
      return PhpLangUtil.getParentQualifiedName(presentableName) + CLOSURE_POSTFIX;
    }

    return presentableName;
  }

  @Override
  public synchronized void updateContent() {
    // Reachability is computed before the contents are cleared and rebuilt from scratch. Each call
    // therefore replaces the previous results rather than adding to them. The method is
    // synchronized, so two rebuilds never interleave.
    getTool().checkForReachableRefs(getContext());
    myContents.clear();

    getContext().getRefManager().iterate(new PhpRefVisitor() {
      @Override
      public void visitElement(@NotNull RefEntity refEntity) {
        final PhpRefElement refElement = ObjectUtils.tryCast(refEntity, PhpRefElement.class);
        if (refElement == null) return;
        // Fixed, excluded and suppressed elements stay listed unless the UI option to filter
        // resolved items is on.
        if (getContext().getUIOptions().FILTER_RESOLVED_ITEMS && (myFixedElements.containsKey(refElement) || isExcluded(refEntity) || isSuppressed(refElement))) {
          return;
        }
        if (ignoreForPresentation(refElement)) return;
        if (!refElement.isValid()) return;
        if (!getFilter().accepts(refElement)) return;
        // Only elements whose PSI is a PhpNamedElement are registered, grouped by namespace name,
        // and entry points are never registered.
        final PhpNamedElement psiElement = ObjectUtils.tryCast(refElement.getPsiElement(), PhpNamedElement.class);
        if (psiElement != null && !skipEntryPoints(refElement)) {
          registerContentEntry(refEntity, psiElement.getNamespaceName());
        }
      }
    });
    updateProblemElements();
  }

  /**
   * An element the tool accepts as an entry point is not reported. Subclasses may widen or narrow
   * this.
   */
  protected boolean skipEntryPoints(PhpRefElement refElement) {
    return getTool().isSuitedForEntryPoint(refElement);
  }

  @Override
  public void ignoreElement(@NotNull RefEntity refEntity) {
    if (refEntity instanceof RefElement) {
      // Skips ignoring when none of the element's descriptors point at the element itself or at a
      // parameter of it. Example: two descriptors, one on the method and one on its parameter,
      // leave zero foreign out of two, so super ignores the element. A single descriptor on some
      // other element leaves one of one, and the method returns without ignoring. A null array or
      // a non-RefElement goes straight to super.
      CommonProblemDescriptor[] descriptors = getProblemElements().get(refEntity);
      if (descriptors != null) {
        List<CommonProblemDescriptor> foreignDescriptors = new ArrayList<>();
        for (CommonProblemDescriptor descriptor : descriptors) {
          if (descriptor instanceof ProblemDescriptor) {
            // Each PSI read is wrapped in ReadAction.compute, so it runs under read access.
            PsiElement psiElement = ReadAction.compute(() -> ((RefElement)refEntity).getPsiElement());
            PsiElement problemElement = ReadAction.compute(() -> ((ProblemDescriptor)descriptor).getPsiElement());
            if (problemElement == psiElement ||
                (problemElement instanceof Parameter &&
                 ReadAction.compute(()-> problemElement.getParent()) == psiElement)) {
              continue;
            }
          }
          foreignDescriptors.add(descriptor);
        }
        if (foreignDescriptors.size() == descriptors.length) return;
      }
    }
    super.ignoreElement(refEntity);
  }

  @Override
  public void cleanup() {
    // The fixed map is reset only after super has cleaned up its own state.
    super.cleanup();
    myFixedElements.clear();
  }

  /**
   * The "deleted" and "commented out" hints, as getHintsElement exports them, map to offline
   * fixes. Other hints go to super. Non-RefElements get no fix.
   */
  @Nullable
  @Override
  public QuickFix findQuickFixes(@NotNull CommonProblemDescriptor problemDescriptor, RefEntity entity, String hint) {
    if (entity instanceof RefElement) {
      if (DELETE.equals(hint)) {
        return new PermanentDeleteOfflineFix((RefElement)entity);
      }
      else if (COMMENT.equals(hint)) {
        return new CommentOutOfflineFix((RefElement)entity);
      }
      else {
        return super.findQuickFixes(problemDescriptor, entity, hint);
      }
    }
    return null;
  }

  @NotNull
  public JComponent getCustomPreviewPanel(@NotNull RefEntity entity) {
    // The tooltip shows the "qualifiedname" attribute of the link under the mouse. viewToModel
    // returns -1 when the point maps to no text, and then there is no tooltip.
    final JEditorPane htmlView = new JEditorPane() {
      @Override
      public String getToolTipText(MouseEvent evt) {
        int pos = viewToModel(evt.getPoint());
        if (pos >= 0) {
          javax.swing.text.Element characterElementByPos = ((HTMLDocument)getDocument()).getCharacterElement(pos);
          AttributeSet posAttributes = characterElementByPos.getAttributes();
          SimpleAttributeSet value = (SimpleAttributeSet)posAttributes.getAttribute(HTML.Tag.A);
          if (value != null) {
            return (String)value.getAttribute("qualifiedname");
          }
        }
        return null;
      }
    };

    htmlView.addHyperlinkListener(new HyperlinkAdapter(){
      protected void hyperlinkActivated(HyperlinkEvent e) {
        final URL url = e.getURL();
        if (url == null) return;

        int offset = Integer.parseInt(url.getRef());
        final String fileURL = StringUtil.substringBeforeLast(url.toExternalForm(), "#");
        // The virtual file manager lookup is tried first, with VfsUtil's lookup of the full URL as
        // the fallback. When neither finds the file, the click does nothing.
        final VirtualFile vFile = ObjectUtils.chooseNotNull(VirtualFileManager.getInstance().findFileByUrl(fileURL), VfsUtil.findFileByURL(url));
        if (vFile != null) {
          final Project project = entity.getRefManager().getProject();
          final Navigatable descriptor = PsiNavigationSupport.getInstance().createNavigatable(project, vFile, offset);
          descriptor.navigate(true);
        }
      }
    });
    // Styles are set before the HTML is read, so the stylesheet rules apply to the composed
    // description.
    configureDeadCodeStyles(htmlView);
    SingleInspectionProfilePanel.readHTML(htmlView, composeEntityHtmlDescription(htmlView, entity));
    return ScrollPaneFactory.createScrollPane(htmlView, true);
  }

  private String composeEntityHtmlDescription(@NotNull JEditorPane htmlView, @NotNull RefEntity entity) {
    StringBuffer buf = new StringBuffer();
    // The composer appends its description of the entity to the buffer, and toHTML turns the
    // buffer into the document the pane reads.
    getComposer().compose(buf, entity, false);
    return SingleInspectionProfilePanel.toHTML(htmlView, buf.toString(), false);
  }

  public boolean showProblemCount() {
    return false;
  }

  @NotNull
  private static Element getDescriptionElement(@NotNull RefElement refEntity) {
    final Element descriptionElement = new Element(InspectionsBundle.message("inspection.export.results.description.tag"));
    StringBuffer buf = new StringBuffer();
    // The description tag holds the composer's plain problem synopsis for the element.
    PhpDeadHTMLComposer.appendProblemSynopsis(refEntity, buf);
    descriptionElement.addContent(buf.toString());
    return descriptionElement;
  }

  private static void configureDeadCodeStyles(JEditorPane htmlView) {
    htmlView.setContentType("text/html");
    htmlView.setEditable(false);
    htmlView.setOpaque(false);
    htmlView.setBackground(UIUtil.getLabelBackground());
    StyleSheet css = ((HTMLEditorKit)htmlView.getEditorKit()).getStyleSheet();
    // Indents and margins go through JBUI.scale so they follow the IDE scale factor. Code text
    // uses the label font family.
    css.addRule("p.problem-description-group {text-indent: " + JBUI.scale(9) + "px;font-weight:bold;}");
    css.addRule("div.problem-description {margin-left: " + JBUI.scale(9) + "px;}");
    css.addRule("ul {margin-left:" + JBUI.scale(10) + "px; margin-bottom:0; margin-top:0; text-indent: 0;}");
    css.addRule("code {font-family:" + UIUtil.getLabelFont().getFamily() + "}");
  }

  @NotNull
  private static Element getHintsElement() {
    // Writes one hint element per enum constant, with lowercased descriptions as values:
    // "commented out" and "deleted". These are the strings findQuickFixes maps back to offline
    // fixes.
    final Element hintsElement = new Element("hints");
    StreamEx.of(UnusedDeclarationHint.values())
      .map(hint -> hint.myDescription)
      .map(StringUtil::toLowerCase)
      .map(hint -> {
        final Element hintElement = new Element("hint");
        hintElement.setAttribute("value", hint);
        return hintElement;
      })
      .forEach(hintsElement::addContent);
    return hintsElement;
  }

  /**
   * Offline safe-delete fix. It runs outside a write action because it only schedules
   * SafeDeleteHandler for later. An element that is no longer valid is left alone.
   */
  private static class PermanentDeleteOfflineFix implements QuickFix {
    @NotNull final RefElement myElement;

    PermanentDeleteOfflineFix(@NotNull RefElement element) {
      myElement = element;
    }

    @Override
    @NotNull
    public String getFamilyName() {
      return DELETE_QUICK_FIX;
    }

    @Override
    public boolean startInWriteAction() {
      return false;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull CommonProblemDescriptor descriptor) {
      if (!myElement.isValid()) return;
      // Passing project.getDisposed() as the expiry condition drops the scheduled deletion if the
      // project closes first.
      ApplicationManager.getApplication().invokeLater(() -> SafeDeleteHandler.invoke(project, new PsiElement[]{myElement.getPsiElement()}, false), project.getDisposed());
    }
  }

  /**
   * Safe-deletes the selected elements. Only the outermost ones are passed to the handler, and
   * they are recorded as fixed once the deletion completes.
   */
  private class PermanentDeleteAction extends QuickFixAction {

    PermanentDeleteAction(@NotNull InspectionToolWrapper toolWrapper) {
      super(DELETE_QUICK_FIX, AllIcons.Actions.Cancel, null, toolWrapper);
      copyShortcutFrom(ActionManager.getInstance().getAction("SafeDelete"));
    }

    @Override
    protected boolean applyFix(@NotNull RefEntity[] refElements) {
      // When super refuses the fix, nothing is scheduled.
      if (!super.applyFix(refElements)) return false;
      ApplicationManager.getApplication().invokeLater(() -> {
        Project project = getContext().getProject();
        // The work runs later on the event thread, so the presentation or project may be gone by
        // then.
        if (isDisposed() || project.isDisposed()) return;
        final PhpCommonRefFilter refFilter = getFilter();
        final Set<? extends RefEntity> filteredOwners = StreamEx.of(refElements).select(PhpRefElementImpl.class).filter(refFilter::accepts).toSet();
        // Children whose owner is also selected and accepted by the filter are dropped, because
        // deleting the owner covers them. Example: selecting class C and its method m passes only
        // C to SafeDeleteHandler.
        final PhpRefElementImpl[] elementsWithoutChildren = StreamEx.of(refElements).select(PhpRefElementImpl.class)
          .filter(refElement -> !filteredOwners.contains(refElement.getOwner())).toArray(PhpRefElementImpl.class);
        // References without a PHP element are dropped from the deletion list.
        PsiElement[] elements = StreamEx.of(elementsWithoutChildren).map(PhpRefElement::getPhpElement).nonNull().toArray(PsiElement.class);
        // The callback runs only after a successful safe delete. It removes the references and
        // then marks each as DELETE.
        SafeDeleteHandler.invoke(project, elements, false, () -> {
          removeElements(elementsWithoutChildren, project, myToolWrapper);
          StreamEx.of(elementsWithoutChildren)
            .forEach(ref -> myFixedElements.put(ref, UnusedDeclarationHint.DELETE));
        });
      });

      // Returns false even when deletion is scheduled; the fixed state is recorded only by the
      // callback.
      return false;
    }
  }

  /**
   * Offline comment-out fix. Its static helpers also serve CommentOutBinAction to compute ranges
   * and insert comment markers.
   */
  private static class CommentOutOfflineFix implements QuickFix {
    @NotNull final RefElement myElement;

    CommentOutOfflineFix(@NotNull RefElement element) {
      myElement = element;
    }

    @Override
    @NotNull
    public String getFamilyName() {
      return COMMENT_OUT_QUICK_FIX;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull CommonProblemDescriptor descriptor) {
      final PsiElement psiElement = myElement.getPsiElement();
      if (!myElement.isValid() || psiElement == null) return;
      commentOutDead(psiElement);
    }

    static void commentOutDead(@NotNull final PsiElement psiElement) {
      // Elements without a containing file or document are skipped. The start offset moves past
      // any dead-code comment lines already in place before the markers are inserted.
      final PsiFile psiFile = psiElement.getContainingFile();
      if (psiFile == null) return;
      final Document doc = PsiDocumentManager.getInstance(psiElement.getProject()).getDocument(psiFile);
      if (doc == null) return;
      final TextRange textRange = psiElement.getTextRange();
      insertOutDeadComment(doc, TextRange.create(getStartOffset(doc, textRange.getStartOffset()), textRange.getEndOffset()));
    }

    /**
     * Collects a smart pointer per element, keyed by document. The ranges are read only at
     * insertion time, so they follow earlier edits to the same document.
     */
    static void attachTextRangeToComment(@NotNull final PsiElement psiElement, @NotNull final MultiMap<Document, SmartPsiElementPointer> map) {
      final PsiFile psiFile = psiElement.getContainingFile();
      if (psiFile == null) return;
      final Document doc = PsiDocumentManager.getInstance(psiElement.getProject()).getDocument(psiFile);
      if (doc == null) return;
      map.putValue(doc, SmartPointerManager.createPointer(psiElement));
    }

    @Nullable
    static PsiElement getElementToComment(@NotNull PsiElement psiElement) {
      // A field or constant is commented out through its parent element; any other element is
      // commented out as itself.
      return psiElement instanceof Field || psiElement instanceof Constant ? psiElement.getParent(): psiElement;
    }

    static int getStartOffset(@NotNull Document doc, int startOffset) {
      CharSequence chars = doc.getCharsSequence();
      // While the text at the offset starts with the dead-code comment message, the offset moves
      // to the first non-space, non-tab character of the next line. This puts new markers below an
      // existing one. Example: an offset at such a comment line ends up at the indented start of
      // the line after it.
      while (CharArrayUtil.regionMatches(chars, startOffset, InspectionsBundle.message("inspection.dead.code.comment"))) {
        int line = doc.getLineNumber(startOffset) + 1;
        if (line < doc.getLineCount()) {
          startOffset = CharArrayUtil.shiftForward(chars, doc.getLineStartOffset(line), " \t");
        }
      }
      return startOffset;
    }

    static void insertOutDeadComment(@NotNull final Document doc, @NotNull final Segment textRange) {
      // The date is left empty in unit-test mode, so the inserted text does not depend on the
      // current time.
      String date = !ApplicationManager.getApplication().isUnitTestMode() ? DateFormatUtil.formatDateTime(new Date()) : "";
      final int startOffset = getStartOffset(doc, textRange.getStartOffset());
      final int line1 = doc.getLineNumber(startOffset);
      // The end line uses endOffset - 1, so a range that ends exactly at the start of a line does
      // not pull that line in.
      final int line2 = doc.getLineNumber(textRange.getEndOffset() - 1);
      // A range on one line gets a single dated comment at its start.
      if (line1 == line2) {
        doc.insertString(startOffset, InspectionsBundle.message("inspection.dead.code.date.comment", date));
      } else {
        for (int i = line1; i <= line2; i++) {
          doc.insertString(doc.getLineStartOffset(i), "//");
        }
        doc.insertString(doc.getLineStartOffset(line1), InspectionsBundle.message("inspection.dead.code.start.comment", date));
        doc.insertString(doc.getLineEndOffset(Math.min(line2+1, doc.getLineCount() - 1)), "\n");
        doc.insertString(doc.getLineEndOffset(Math.min(line2 + 2, doc.getLineCount() - 1)), InspectionsBundle.message("inspection.dead.code.stop.comment", date));
      }
    }

    static void insertCommentsLazy(@NotNull final MultiMap<Document, SmartPsiElementPointer> textRangesToCommentMap) {
      // For each document, keeps only ranges not contained in another range and widens each kept
      // one to include its doc comment. Comments are inserted only after the whole list is built.
      for (final Document document : textRangesToCommentMap.keySet()) {
        final Collection<SmartPsiElementPointer> textRangesToComment = textRangesToCommentMap.get(document);
        final List<SmartPsiElementPointer> pointersWithoutOverlaps = ContainerUtil.newSmartList();
        for (SmartPsiElementPointer elementPointer : textRangesToComment) {
          final Segment currentRange = elementPointer.getPsiRange();
          if (currentRange == null) continue;

          // Only ranges that differ from the current one at both ends are tested for containment.
          // The current range itself and ranges sharing one boundary are therefore ignored.
          // Example: [10,20] inside [5,30] is dropped, but [10,20] with [10,30] is kept.
          boolean notContainsInOtherRanges = textRangesToComment.stream().map(SmartPsiElementPointer::getPsiRange)
            .filter(Objects::nonNull)
            .filter(range -> currentRange.getStartOffset() != range.getStartOffset() && 
                             currentRange.getEndOffset() != range.getEndOffset())
            .noneMatch(t -> t.getStartOffset() <= currentRange.getStartOffset() && t.getEndOffset() >= currentRange.getEndOffset());
          if (notContainsInOtherRanges) {
            final PsiElement element = elementPointer.getElement();
            // Pointers whose element is gone or is not a PhpPsiElement are dropped.
            if (element instanceof PhpPsiElement) {
              pointersWithoutOverlaps.add(getRangeWithPhpDoc(elementPointer, element));
            }
          }
        }
        for (SmartPsiElementPointer pointer : pointersWithoutOverlaps) {
          // The range is read again from the pointer, so insertions made earlier in this document
          // are already reflected.
          final Segment currentSegment = pointer.getRange();
          if (currentSegment != null) {
            insertOutDeadComment(document, currentSegment);
          }
        }
      }
    }

    @NotNull
    static SmartPsiElementPointer getRangeWithPhpDoc(@NotNull SmartPsiElementPointer elementPointer, @NotNull PsiElement element) {
      final PsiElement originalElement = getElementToComment(element);
      if (originalElement != null) {
        if (element instanceof PhpNamedElement) {
          final PhpDocComment docComment = ((PhpNamedElement)element).getDocComment();
          if (docComment != null) {
            final int startOffset = Math.min(docComment.getTextRange().getStartOffset(), originalElement.getTextRange().getStartOffset());
            final int endOffset = Math.max(docComment.getTextRange().getEndOffset(), originalElement.getTextRange().getEndOffset());
            TextRange textRange = TextRange.create(startOffset, endOffset);
            return SmartPointerManager.getInstance(element.getProject())
              .createSmartPsiFileRangePointer(element.getContainingFile(), textRange);
          }  
        }

        if (originalElement != element) {
          // this is to fix the incorrect boundaries for fields and constants
          return SmartPointerManager.getInstance(element.getProject())
            .createSmartPsiFileRangePointer(element.getContainingFile(), originalElement.getTextRange());
        }
      }
      return elementPointer;
    }
  }

  /**
   * Comment-out action, bound to Cmd+/ on macOS and Ctrl+/ elsewhere.
   */
  private class CommentOutBinAction extends QuickFixAction {
    CommentOutBinAction(@NotNull InspectionToolWrapper toolWrapper) {
      super(COMMENT_OUT_QUICK_FIX, null, KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, SystemInfo.isMac ? KeyEvent.META_MASK : KeyEvent.CTRL_MASK), toolWrapper);
    }

    @Override
    protected boolean applyFix(@NotNull RefEntity[] refElements) {
      if (!super.applyFix(refElements)) return false;
      final PhpCommonRefFilter filter = getFilter();
      final List<RefElement> deletedRefs = ContainerUtil.newArrayList();
      final MultiMap<Document, SmartPsiElementPointer> textRangesToComment = new MultiMap<>();
      for (RefEntity refElement : refElements) {
        PsiElement psiElement = refElement instanceof RefElement ? ((RefElement)refElement).getPsiElement() : null;
        if (psiElement == null) continue;
        // Skips entities without PSI, entities that are not PhpRefElements, and those with no
        // problems under the filter.
        if (!(refElement instanceof PhpRefElement) || filter.getElementProblemCount((PhpRefElement)refElement) == 0) continue;
        RefEntity owner = refElement.getOwner();
        // ArrayUtil.find returns -1 when the owner is not selected. A range is collected unless
        // the owner is selected and itself has problems, because then the owner's comment already
        // covers this element.
        if (!(owner instanceof PhpRefElement) || filter.getElementProblemCount(((PhpRefElement)owner)) == 0 || ArrayUtil.find(refElements, owner) <= -1) {
          CommentOutOfflineFix.attachTextRangeToComment(psiElement, textRangesToComment);
        }
        // Removal may already have put this reference into deletedRefs through an earlier removal,
        // and then it is not removed again.
        if (!deletedRefs.contains(refElement)) {
          refElement.getRefManager().removeRefElement((RefElement)refElement, deletedRefs);
        }
      }
      CommentOutOfflineFix.insertCommentsLazy(textRangesToComment);
      // Comments are inserted before the bookkeeping. Entry points are removed and the COMMENT
      // hint is recorded only when an entry-points manager exists.
      final EntryPointsManager entryPointsManager = getEntryPointsManager();
      if (entryPointsManager != null) {
        for (RefElement refElement : deletedRefs) {
          entryPointsManager.removeEntryPoint(refElement);
          myFixedElements.put(refElement, UnusedDeclarationHint.COMMENT);
        }
      }
      return true;
    }
  }

  /**
   * Adds the selected elements as entry points; constants and fields are never moved.
   */
  private class MoveToEntriesAction extends QuickFixAction {

    MoveToEntriesAction(@NotNull InspectionToolWrapper toolWrapper) {
      super(MOVE_TO_ENTRIES_QUICK_FIX, null, null, toolWrapper);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      super.update(e);
      if (e.getPresentation().isEnabledAndVisible()) {
        // hide the action when every movable selected element is already an entry point
        final boolean withoutCandidatesToMove =
          StreamEx.of(getInvoker(e).getTree().getSelectedElements())
                  .select(RefElement.class)
                  .filter(Predicates.not(this::notAllowedToMove))
                  .noneMatch(Predicates.not(RefElement::isEntry));
        if (withoutCandidatesToMove) {
          e.getPresentation().setVisible(false);
          e.getPresentation().setEnabled(false);
        }
      }
    }

    private boolean notAllowedToMove(RefElement ref) {
      return ref instanceof PhpRefConstant || ref instanceof PhpRefField;
    }

    @Override
    protected boolean applyFix(@NotNull RefEntity[] refElements) {
      final EntryPointsManager entryPointsManager = getEntryPointsManager();
      if (entryPointsManager != null) {
        StreamEx.of(refElements)
                .select(RefElement.class)
                .filter(Predicates.not(this::notAllowedToMove))
                .forEach(ref -> entryPointsManager.addEntryPoint(ref, true));
      }

      return true;
    }
  }

  /**
   * Each description is shown as the tail text of a fixed node and, lowercased, becomes an
   * exported hint value.
   */
  private enum UnusedDeclarationHint {
    COMMENT("Commented out"),
    DELETE("Deleted");

    @NotNull public final String myDescription;

    UnusedDeclarationHint(@NotNull String description) {
      myDescription = description;
    }
  }

  private final NotNullLazyValue<PhpCommonRefFilter> myFilter = new NotNullLazyValue<PhpCommonRefFilter>() {
    @NotNull
    @Override
    protected PhpCommonRefFilter compute() {
      final PhpUnusedDeclarationInspection tool = getTool();
      // WeakUnreferencedFilter is used when the tool shows elements used only from entry points;
      // otherwise the hierarchy filter is used.
      return tool.isShowUnusedByEntries() ? new WeakUnreferencedFilter(tool, getContext()) :
             new PhpHierarchyUnreferencedFilter(tool, getContext());
    }
  };

  /**
   * Created at most once, even when first requested from several threads. It is initialized with
   * this context before it is handed out.
   */
  private final AtomicNotNullLazyValue<InspectionToolWrapper> myDummyWrapper =
    new AtomicNotNullLazyValue<InspectionToolWrapper>() {
      @NotNull
      @Override
      protected InspectionToolWrapper compute() {
        final InspectionToolWrapper toolWrapper = new GlobalInspectionToolWrapper(new PhpDummyEntryPointsEP());
        toolWrapper.initialize(myContext);
        return toolWrapper;
      }
    };

  private final NotNullLazyValue<PhpDeadHTMLComposer> myComposer = new NotNullLazyValue<PhpDeadHTMLComposer>() {
    @NotNull
    @Override
    protected PhpDeadHTMLComposer compute() {
      // The composer holds this presentation and is created on the first getComposer call.
      return new PhpDeadHTMLComposer(PhpUnusedDeclarationPresentation.this);
    }
  };

  public static boolean compareVisibilities(@NotNull final UserDataHolder listOwner,
                                            @NotNull final PhpMembersToReportOptionsPanel membersToReportOptionsPanel) {
    // Members rejected by the panel are never reported. Members the panel cannot compare by
    // visibility are always accepted.
    if (!membersToReportOptionsPanel.isAccepted(listOwner)) return false;
    if (!membersToReportOptionsPanel.isComparableByVisibility(listOwner)) return true;
    final PhpModifier.Access declaredModifier = membersToReportOptionsPanel.getAcceptedVisibility(listOwner);
    // always accepted
    if (declaredModifier.isPublic()) return true;
    // For non-public configured visibility, the answer depends on the element's kind.
    return compareVisibilities(listOwner, declaredModifier);
  }

  protected static boolean compareVisibilitiesOfClosures(@NotNull final UserDataHolder listOwner, @NotNull final PhpModifier.Access declaredModifier) {
    // A PSI function is first lifted to its nearest enclosing method or class. A reference entity
    // walks up its owners until it reaches a PhpRefMethod or stops being a RefEntity.
    UserDataHolder parent = listOwner;
    if (parent instanceof Function) {
      parent = PhpPsiUtil.getParentByCondition(((Function)parent), true, Method.INSTANCEOF, PhpClass.INSTANCEOF);
    }
    for (; !(parent instanceof PhpRefMethod) && parent instanceof RefEntity; parent = ((RefEntity)parent).getOwner()) ;
    // A null result, as for a closure with no enclosing method or class, is accepted.
    if (parent != null) {
      return compareVisibilitiesOfClassMembers(parent, declaredModifier);
    }
    return true;
  }

  protected static boolean compareVisibilitiesOfClassMembers(@NotNull final UserDataHolder listOwner, @NotNull final PhpModifier.Access declaredModifier) {
    UserDataHolder parent = listOwner;
    // Walks up reference owners while they are class members and accepts as soon as the configured
    // access is equal to or weaker than one level's access. The PSI loop below then does the same
    // through enclosing methods and classes. If neither walk finds such a level, the result is
    // false.
    for (; parent instanceof PhpRefClassMember; parent = ((PhpRefClassMember)parent).getOwner()) {
      final PhpModifier.Access currentVisibilityModifier = ((PhpRefClassMember)parent).getAccessModifier().getAccess();
      if (declaredModifier.isEqualOrWeakerThan(currentVisibilityModifier)) {
        return true;
      }
    }
    for (; parent instanceof PhpClassMember; parent = PhpPsiUtil.getParentByCondition(((PhpClassMember)parent), true, Method.INSTANCEOF, PhpClass.INSTANCEOF)) {
      if (declaredModifier.isEqualOrWeakerThan(((PhpClassMember)parent).getModifier().getAccess())) {
        return true;
      }
    }
    return false;
  }

  protected static boolean compareVisibilities(@NotNull final UserDataHolder listOwner, @NotNull final PhpModifier.Access declaredModifier) {
    // Class members use the member walk and closures the closure walk. Plain functions and all
    // other elements return false.
    if (listOwner instanceof PhpRefClassMember || listOwner instanceof PhpClassMember) {
      return compareVisibilitiesOfClassMembers(listOwner, declaredModifier);
    }
    if (listOwner instanceof PhpRefFunction || listOwner instanceof Function) {
      boolean isClosure = listOwner instanceof PhpRefFunction ? ((PhpRefFunction)listOwner).isClosure() : ((Function)listOwner).isClosure();
      if (isClosure) {
        return compareVisibilitiesOfClosures(listOwner, declaredModifier);
      }
    }
    return false;
  }
}
