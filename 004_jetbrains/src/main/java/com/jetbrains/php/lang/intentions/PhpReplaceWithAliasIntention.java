/*
 * Rewrites a PHP class, function, constant or namespace-prefix reference so that it goes through
 * an alias in a `use` import. isAvailable and invoke both start from the nearest enclosing
 * reference, and invoke hands it to replaceWithAlias. If aliases for the target already exist,
 * their name is reused: one is applied at once, and several are offered in a popup that highlights
 * each one as it is selected. Otherwise a unique "<ShortName>Alias" name is made, and the
 * references and the import are rewritten in one write action, either by replacing the unaliased
 * use or by inserting a new one. After that a rename can start on the new alias.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.ide.DataManager;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupAdapter;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.refactoring.rename.RenameHandler;
import com.intellij.refactoring.rename.RenameHandlerRegistry;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.CaseInsensitiveStringHashingStrategy;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.PhpTargetElementEvaluator;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.intentions.changeVisibility.PhpChangeVisibilityIntentionBase;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseListImpl;
import com.jetbrains.php.refactoring.PhpAliasImporter;
import com.jetbrains.php.refactoring.PhpNameUtil;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.ListSelectionModel;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpReplaceWithAliasIntention extends BaseElementAtCaretIntentionAction {
  /**
   * One message serves as both family name and action text.
   */
  public static final String TEXT = PhpBundle.message("intention.replace.class.with.alias");

  /**
   * Always asks for a rename afterwards; other callers of replaceWithAlias can pass false to skip
   * it.
   */
  public void invoke(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element)
    throws IncorrectOperationException {
    final PhpReference reference = getReference(element);
    if (reference != null) replaceWithAlias(project, editor, reference, true);
  }

  /**
   * The rename flag matters only when a new alias is created; reusing an existing alias never
   * starts a rename.
   */
  public static void replaceWithAlias(final Project project, final Editor editor, final PhpReference reference, boolean rename) {
    final PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(reference);
    // Without a scope that can hold use statements there is nowhere to put an import, so nothing
    // is changed.
    if (scope == null) return;

    // The file is read before any edits, because the reference itself may be among the replaced
    // elements.
    final PsiFile file = reference.getContainingFile();

    final Collection<PhpUse> uses = resolveUses(reference);
    // Non-null when the caret sits inside a use declaration rather than on a usage.
    @Nullable final PhpUse targetUseWithoutAlias = getUseDirectly(reference);
    // Picks the import that will get the alias: the use at the caret, or else the first unaliased
    // use the reference resolves to. A fully qualified reference gets null, which later means a
    // new use statement is inserted.
    final PhpUse replacedUseWithAlias = targetUseWithoutAlias != null ? targetUseWithoutAlias
                                                                      : !PhpCodeInsightUtil.isFullyQualified(reference) ?
                                                                        ContainerUtil.find(uses, use -> use.getAliasName() == null) : null;
    // References are collected before any modification so that they still point at the original
    // import or target.
    final Collection<PsiReference> references = getReferences(scope, reference, replacedUseWithAlias);
    final List<PhpUse> existingAliases = ContainerUtil.filter(uses, use -> use.getAliasName() != null);

    if (!existingAliases.isEmpty()) {
      // Several candidate aliases cannot be picked automatically, so the user chooses one in a
      // popup.
      if (existingAliases.size() > 1) {
        chooseFromExistingAliasesAndReplaceReferences(project, editor, scope, references, existingAliases);
      }
      else {
        // A single existing alias is applied directly by its name, without prompting and without a
        // rename.
        replaceReferences(project, scope, references, existingAliases.get(0).getName());
      }
    }
    else {
      final PhpUse insertedUse = updateUseAndReplaceReferences(project, scope, reference, replacedUseWithAlias, references);
      if(rename){
        // The PSI edits leave the document blocked, and the rename handler works on the editor, so
        // pending document operations are flushed first.
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());
        // insertedUse is null when a new use statement was inserted, and then runRename leaves the
        // caret where it is.
        runRename(project, editor, targetUseWithoutAlias, file, insertedUse);
      }
    }
  }

  @Nullable
  private static PhpUse updateUseAndReplaceReferences(@NotNull final Project project,
                                                      final PhpPsiElement scope,
                                                      final PhpReference targetReference,
                                                      final PhpUse targetUseWithoutAlias,
                                                      final Collection<PsiReference> references) {
    // For an existing use, the keyword text of its statement is mapped back to the enum, and a
    // text with no matching value throws IllegalArgumentException. Otherwise the kind of reference
    // decides.
    final PhpGroupUseElement.PhpUseKeyword keyword = targetUseWithoutAlias != null ? getUseKeyword(PhpGroupUseElement
                                                                                                    .getKeyword(targetUseWithoutAlias,
                                                                                                                PhpUseImpl
                                                                                                                  .getUseList(
                                                                                                                    targetUseWithoutAlias)))
                                                                                   : getUseKeyword(targetReference);
    // The alias name is computed before the write action, from the aliases already used in the
    // scope for the same keyword.
    final String newAliasName = createUniqueClassAliasName(scope, targetReference.getName(), keyword);
    return ApplicationManager.getApplication().runWriteAction((Computable<PhpUse>)() -> {
      ReadonlyStatusHandler.ensureFilesWritable(project, scope.getContainingFile().getVirtualFile());
      // The FQN is read before the references are replaced, since targetReference can be one of
      // them.
      final String referenceFQN = targetReference.getFQN();
      replaceReferences(references, newAliasName, project);
      return updateImport(project, targetUseWithoutAlias, scope, keyword, newAliasName, referenceFQN);
    });
  }

  private static void chooseFromExistingAliasesAndReplaceReferences(@NotNull final Project project,
                                                                    final Editor editor,
                                                                    final PhpPsiElement scope,
                                                                    final Collection<PsiReference> references,
                                                                    final List<PhpUse> existingAliases) {
    // Lets the selection callback find the use declaration behind a chosen alias name.
    final Map<String, PhpUse> usesByName = ContainerUtil.map2Map(existingAliases, use -> Pair.create(use.getName(), use));
    // Shared by the selection callback and the close listener so that a highlight never outlives
    // the popup.
    final List<RangeHighlighter> highlighters = ContainerUtil.newSmartList();
    JBPopupFactory.getInstance()
      .createPopupChooserBuilder(ContainerUtil.map(existingAliases, PhpUse::getName)).setTitle("Choose an Alias to Use").setMovable(true)
      .setResizable(false)
      .setRequestFocus(true)
      .setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
      .setItemSelectedCallback(name -> {
        // A null item means the selection was cleared, so the current highlight is kept as is.
        if (name == null) return;
        // Only one alias declaration is highlighted at a time; the previous highlight is removed
        // before the next one is added.
        PhpChangeVisibilityIntentionBase.dropHighlighters(highlighters);
        final PhpUse use = usesByName.get(name);
        if (use != null) highlighters.add(PhpChangeVisibilityIntentionBase.addRangeHighlighter(editor, use));
      })
      .setItemChosenCallback(name -> CommandProcessor.getInstance()
        .executeCommand(project, () -> replaceReferences(project, scope, references, name), PhpImportClassIntention.NAME, null))
      .addListener(new JBPopupAdapter() {
        // Runs whether an item was chosen or the popup was cancelled, so the highlight is removed
        // in both cases.
        @Override
        public void onClosed(@NotNull LightweightWindowEvent event) {
          PhpChangeVisibilityIntentionBase.dropHighlighters(highlighters);
        }
      })
      .createPopup()
      .showInBestPositionFor(editor);
  }

  /**
   * Wraps the edit in a write action after making the file writable. It is used by the
   * single-alias path and by the popup choice, where it also runs inside a named command.
   */
  private static void replaceReferences(@NotNull final Project project,
                                        final PhpPsiElement scope,
                                        final Collection<PsiReference> references,
                                        final String name) {
    ApplicationManager.getApplication().runWriteAction(() -> {
      ReadonlyStatusHandler.ensureFilesWritable(project, scope.getContainingFile().getVirtualFile());
      replaceReferences(references, name, project);
    });
  }

  @NotNull
  private static List<PsiReference> getReferences(final PhpPsiElement scope, final PhpReference reference, final PhpUse useWithoutAlias) {
    return useWithoutAlias != null
           ? ContainerUtil.filter(PhpCodeInsightUtil.collectReferencesToAlias(useWithoutAlias),
                                  reference1 -> PhpTargetElementEvaluator.getElementByReference(reference1) == null)
           : ContainerUtil.filter(getReferences(reference, scope),
                                  reference12 -> reference12 instanceof PhpReference &&
                                                 PhpCodeInsightUtil.isFullyQualified(reference) ==
                                                 PhpCodeInsightUtil.isFullyQualified((PhpReference)reference12));
  }

  /**
   * The caret is moved only when an existing use was replaced, to the end of its alias name, so
   * that the rename acts on the alias. When a new use was inserted, the caret stays on the
   * rewritten reference.
   */
  private static void runRename(@NotNull final Project project,
                                @NotNull final Editor editor,
                                @Nullable final PsiElement targetUseWithoutAlias,
                                final PsiFile file,
                                @Nullable final PhpUse replacedUseWithAlias) {
    if (replacedUseWithAlias != null && targetUseWithoutAlias != null) {
      final ASTNode node = replacedUseWithAlias.getNameNode();
      // A replaced use with no name node gives no anchor for the caret, so no rename is started.
      if (node == null) return;
      editor.getCaretModel().moveToOffset(node.getStartOffset() + node.getTextLength());
    }

    DataContext dataContext = DataManager.getInstance().getDataContext(editor.getComponent());
    // The registry picks a handler that fits the editor's data context; if none fits, the rename
    // is silently skipped.
    RenameHandler handler = RenameHandlerRegistry.getInstance().getRenameHandler(dataContext);
    if(handler == null) return;
    handler.invoke(project, editor, file, dataContext);
  }

  /**
   * Returns the replacement use when an existing import was aliased. When a new use statement is
   * inserted it returns null, and a null FQN becomes an empty string.
   */
  @Nullable
  private static PhpUse updateImport(Project project,
                                     @Nullable final PhpUse targetUseWithoutAlias,
                                     @NotNull final PhpPsiElement scope,
                                     final PhpGroupUseElement.PhpUseKeyword keyword,
                                     final String newAliasName,
                                     final String referenceFQN) {
    if (targetUseWithoutAlias != null) {
      return (PhpUse)targetUseWithoutAlias.replace(createUseWithAlias(project, targetUseWithoutAlias, newAliasName));
    }
    else {
      PhpAliasImporter.insertUseStatementWithKeyword(keyword.getValue(), StringUtil.notNullize(referenceFQN),
                                                     newAliasName, scope);
      return null;
    }
  }

  /**
   * References whose element cannot refer to an import are left unchanged.
   */
  private static void replaceReferences(final Collection<? extends PsiReference> references, final String uniqueAliasName, Project project) {
    for (final PsiReference ref : references) {
      if (PhpCodeInsightUtil.canBeReferenceToUse(ref.getElement())) {
        replaceReference(project, ref, uniqueAliasName);
      }
    }
  }

  /**
   * Only the first global resolve result is searched, and only inside the use scope. An unresolved
   * reference gives an empty list.
   */
  @NotNull
  private static Collection<PhpReference> getReferences(@NotNull final PhpReference reference, @NotNull final PhpPsiElement scope) {
    final PsiElement resolve = ContainerUtil.getFirstItem(reference.resolveGlobal(false));
    return resolve != null ? StreamEx.of(ReferencesSearch.search(resolve, new LocalSearchScope(scope)).findAll())
                                     .select(PhpReference.class).toList() : Collections.emptyList();
  }

  /**
   * Any reference that is neither a constant nor a function reference is treated as a class.
   */
  @NotNull
  private static PhpGroupUseElement.PhpUseKeyword getUseKeyword(final PhpReference reference) {
    if (reference instanceof ConstantReference) return PhpGroupUseElement.PhpUseKeyword.CONSTANT;
    if (reference instanceof FunctionReference) return PhpGroupUseElement.PhpUseKeyword.FUNCTION;
    return PhpGroupUseElement.PhpUseKeyword.CLASS;
  }

  /**
   * Function and constant references are tested first. Any other PhpPsiElement is rewritten as a
   * class reference, and a bare namespace reference keeps its trailing segments after the alias.
   */
  public static void replaceReference(Project project, PsiReference ref, String uniqueAliasName) {
    if (ref instanceof FunctionReference) {
      replaceFunctionReference((FunctionReference)ref, uniqueAliasName);
    }
    else if (ref instanceof ConstantReference) {
      ((ConstantReference)ref).replace(PhpPsiElementFactory.createConstantReference(project, uniqueAliasName));
    }
    else if (ref instanceof PhpPsiElement) {
      PhpImportClassIntention.replaceClassReference((PhpPsiElement)ref, uniqueAliasName);
    }
    else {
      PhpNamespaceReference namespaceReference = ObjectUtils.tryCast(ref.getElement(), PhpNamespaceReference.class);
      if (namespaceReference != null) {
        replaceFirstPartOfNamespaceReference(project, namespaceReference, uniqueAliasName);
      }
    }
  }

  /**
   * Swaps only the first segment for the alias. For example, text `Foo\Bar\` is trimmed to
   * `Foo\Bar`; the backslash is found at 3, and the rest `\Bar` is appended, so alias `FooAlias`
   * gives `FooAlias\Bar`. A single segment `Foo` becomes just the alias.
   */
  private static void replaceFirstPartOfNamespaceReference(Project project,
                                                           PhpNamespaceReference namespaceReference,
                                                           String uniqueAliasName) {
    final String elementName = StringUtil.trimEnd(namespaceReference.getText(), "\\");
    String nameWithAlias = uniqueAliasName;
    final int position = elementName.indexOf("\\");
    if (position >= 0) {
      final String name = elementName.substring(position);
      nameWithAlias += name;
    }

    // A namespace reference inside a doc comment, found before any enclosing statement, is rebuilt
    // in doc-comment form.
    boolean inDoc = PhpPsiUtil.getParentByCondition(namespaceReference, false, PhpDocComment.INSTANCEOF, Statement.INSTANCEOF) != null;
    namespaceReference.replace(PhpPsiElementFactory.createNamespaceReference(project, nameWithAlias, inDoc));
  }

  /**
   * Keeps the call arguments. For example, `bar(1, 2)` with alias `barAlias` becomes `barAlias(1,
   * 2)`, and a call with no parameter list becomes `barAlias()`.
   */
  private static void replaceFunctionReference(final FunctionReference functionReference, final String uniqueAliasName) {
    final ParameterList params = functionReference.getParameterList();
    final String paramsText = params != null ? params.getText() : "";
    functionReference.replace(PhpPsiElementFactory.createFunctionReference(functionReference.getProject(),
                                                                           uniqueAliasName + "(" + paramsText + ")"));
  }

  /**
   * A use inside a group statement such as `use A\{B, C}` cannot be replaced alone, so the whole
   * group is rebuilt. A plain use becomes a fresh one-declaration statement with the same keyword
   * and FQN, and its first declaration is returned.
   */
  @NotNull
  static PhpUse createUseWithAlias(@NotNull final Project project, @NotNull final PhpUse originalUse, @Nullable final String aliasName) {
    final PhpUseList useList = PhpUseImpl.getUseList(originalUse);
    final PhpNamespaceReference useListNamespaceReference = useList != null ? useList.getNamespaceReference() : null;
    if (useListNamespaceReference != null) {
      return createUseInGroupStatement(project, aliasName, useList, originalUse.getFQN(), useListNamespaceReference);
    }

    final String keyword = PhpGroupUseElement.getKeyword(originalUse, useList);
    return PhpPsiElementFactory
      .createUseStatementWithKeyword(project, keyword, originalUse.getFQN(), aliasName).getDeclarations()[0];
  }

  @NotNull
  public static String createUniqueClassAliasName(@NotNull PhpPsiElement scope,
                                                  String name,
                                                  final PhpGroupUseElement.PhpUseKeyword keyword) {
    // Existing aliases are compared case-insensitively, so an existing `useralias` also blocks
    // `UserAlias`.
    THashSet<String> aliases =
      new THashSet<>(
        PhpImportClassIntention.collectUsedAliases(scope, keyword),
        CaseInsensitiveStringHashingStrategy.INSTANCE
      );
    // The base candidate is the short name plus "Alias", e.g. `\App\User` gives `UserAlias`. If
    // that is taken, PhpNameUtil.unique derives another one that the set does not contain.
    return PhpNameUtil.unique(PhpLangUtil.toShortName(name) + "Alias", "", "", aliases::contains);
  }

  @NotNull
  private static PhpUse createUseInGroupStatement(@NotNull Project project,
                                                  String aliasName,
                                                  PhpUseList useList,
                                                  String originalUseFQN,
                                                  PhpNamespaceReference namespaceReference) {
    // Every declaration of the group is carried over in order, so the aliased one keeps its index
    // in the rebuilt statement, and that index picks it out of the new declarations.
    final PhpUse[] declarations = useList.getDeclarations();
    final List<PhpGroupUseElement> uses = new ArrayList<>(declarations.length);
    final int replacedUseWithAliasIndex = collectDeclarationsAndReplaceOriginalWithAlias(declarations, originalUseFQN, aliasName, uses);

    // A trailing comma in the original group is kept in the rebuilt statement.
    final boolean hasTrailingComma = PhpUseListImpl.getTrailingComma(useList) != null;
    return PhpPsiElementFactory.createGroupUseStatement(project, null, PhpLangUtil.toFQN(namespaceReference.getFullName()), uses,
                                                        hasTrailingComma).getDeclarations()[replacedUseWithAliasIndex];
  }

  private static int collectDeclarationsAndReplaceOriginalWithAlias(PhpUse[] declarations,
                                                                    String originalUseFQN,
                                                                    String aliasName,
                                                                    Collection<PhpGroupUseElement> uses) {
    // -1 marks that no declaration matched, which the assertion below rejects.
    int replacedUseWithAliasIndex = -1;
    for (int i = 0, declarationsLength = declarations.length; i < declarationsLength; i++) {
      PhpUse declaration = declarations[i];
      // Compares as class names rather than as exact strings.
      if (PhpLangUtil.equalsClassNames(declaration.getFQN(), originalUseFQN)) {
        replacedUseWithAliasIndex = i;
        uses.add(new PhpGroupUseElement(declaration, aliasName));
      }
      else {
        uses.add(new PhpGroupUseElement(declaration));
      }
    }
    assert replacedUseWithAliasIndex >= 0:
      "Can't find replaced use. Original use fqn: " + originalUseFQN + ". Result declarations:\n" +
      uses.stream().map(PhpGroupUseElement::toString).collect(Collectors.joining());
    return replacedUseWithAliasIndex;
  }

  @NotNull
  private static PhpGroupUseElement.PhpUseKeyword getUseKeyword(final String value) {
    for (PhpGroupUseElement.PhpUseKeyword useKeyword : PhpGroupUseElement.PhpUseKeyword.values()) {
      if (StringUtil.equals(useKeyword.getValue(), value)) return useKeyword;
    }
    // An unknown keyword text is not expected here, so it fails loudly instead of falling back to
    // a default.
    throw new IllegalArgumentException();
  }

  public boolean isAvailable(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element) {
    if (!PhpWorkaroundUtil.isIntentionAvailable(element)) return false;

    // Mirrors the checks of replaceWithAlias, so the intention is offered only where a use
    // statement could be placed.
    final PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(element);
    if (scope == null) return false;
    final PhpReference reference = getReference(element);
    if (reference == null) return false;

    final PhpUse useDirectly = getUseDirectly(reference);
    if (useDirectly != null) {
      // On a use declaration itself, only the aliasing check decides.
      return importCanBeAliased(useDirectly);
    }

    // References for which the target evaluator returns an element are excluded, as in
    // getReferences.
    if (PhpTargetElementEvaluator.getElementByReference(reference) != null) return false;

    // A fully qualified reference needs only to resolve, because a new import will be inserted. A
    // non-qualified one needs an existing import that can still be aliased.
    return PhpCodeInsightUtil.isFullyQualified(reference) ? reference.multiResolve(false).length > 0
                                                          : ContainerUtil.exists(resolveUses(reference),
                                                                                 use -> importCanBeAliased(use));
  }

  @Nullable
  private static PhpReference getReference(@Nullable final PsiElement element) {
    // Looks for a reference around the element, stopping at the enclosing statement so that a
    // reference elsewhere in the file is never picked.
    return (PhpReference)PhpPsiUtil.getParentByCondition(element, false, PhpReference.INSTANCEOF, Statement.INSTANCEOF);
  }

  /**
   * Returns the use at the caret if there is one. Otherwise it returns the imports in the scope
   * that declare the resolved target's FQN with the same keyword kind; for example, a function
   * reference matches only `use function` imports.
   */
  @NotNull
  private static Collection<PhpUse> resolveUses(@Nullable final PhpReference reference) {
    final PhpUse use = getUseDirectly(reference);

    if (use != null) return Collections.singleton(use);
    if (reference == null) return Collections.emptyList();
    final PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(reference);
    if (scope == null) return Collections.emptyList();

    final PhpNamedElement resolve = ObjectUtils.tryCast(reference.resolve(), PhpNamedElement.class);
    final String fqn = resolve != null ? resolve.getFQN() : null;
    if (fqn == null) return Collections.emptyList();

    return ContainerUtil.filter(PhpCodeInsightUtil.findDeclarations(scope, fqn), use1 -> StringUtil.equals(getKeyword(use1), getUseKeyword(reference).getValue()));
  }

  @NotNull
  private static String getKeyword(@NotNull PhpUse first) {
    // The use list is passed as well, because in group statements the keyword belongs to the list,
    // not to the single declaration.
    return PhpGroupUseElement.getKeyword(first, PhpUseImpl.getUseList(first));
  }

  @Nullable
  private static PhpUse getUseDirectly(@Nullable final PsiElement element) {
    // Searches the same way as getReference, but for a use declaration.
    return (PhpUse)PhpPsiUtil.getParentByCondition(element, false, PhpUse.INSTANCEOF, Statement.INSTANCEOF);
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return TEXT;
  }

  @NotNull
  public String getText() {
    return TEXT;
  }

  /**
   * invoke shows popups and starts rename, and opens its own write actions around the edits.
   */
  public boolean startInWriteAction() {
    return false;
  }

  /**
   * isAvailable applies this test both to the use at the caret and to each resolved import.
   */
  public static boolean importCanBeAliased(@NotNull PhpUse phpUse) {
    // not aliased and not applicable for traits ("use" inside class body, like "use Foo{}")
    return phpUse.getAliasName() == null && !phpUse.isTraitImport();
  }
}
