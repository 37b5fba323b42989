/*
 * Builds completion variants for PHP namespaces, classes, interfaces and traits from the PhpIndex,
 * and attaches namespace and class completion to editor text fields. Namespace and class scans
 * feed matching entries to a CompletionResultSet through a LimitedProcessor, whose false result
 * tells the scanning loop to stop once half the registry completion limit has been accepted. The
 * install methods attach an anonymous PhpFullyQualifiedNameTextFieldCompletionProvider to a field,
 * which splits the text before the caret into a parent namespace and a short-name prefix. They
 * then add a document listener that reopens the popup when a backslash is typed at the end of the
 * field. Insert handlers decide what extra text goes in when an item is chosen: a namespace
 * qualifier, a class's namespace in front of its name, or a trailing separator.
 */
package com.jetbrains.php.completion;

import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.progress.ProgressIndicatorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.PsiNamePatternCondition;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.ui.EditorTextField;
import com.intellij.util.Processor;
import com.intellij.util.TextFieldCompletionProvider;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.completion.insert.PhpInsertHandlerUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.util.PhpContractUtil;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCompletionUtil {
  /**
   * Private constructor: only static members are used.
   */
  private PhpCompletionUtil() {
  }

  public static void showCompletion(@NotNull InsertionContext context) {
    showCompletion(context.getEditor());
  }

  /**
   * Asks the project's AutoPopupController to schedule the member lookup popup in this editor,
   * with no extra condition.
   */
  public static void showCompletion(@NotNull Editor editor) {
    AutoPopupController.getInstance(editor.getProject()).autoPopupMemberLookup(editor, null);
  }

  /**
   * Lists the indexed child namespaces of namespaceName that the wrapped matcher accepts, in
   * matcher order, and offers each intermediate namespace below the parent as well. It stops early
   * once the shared LimitedProcessor runs out of budget.
   */
  public static void addSubNamespaces(@NotNull final String namespaceName,
                                      @NotNull final CompletionResultSet result,
                                      @NotNull final PhpIndex phpIndex,
                                      @Nullable final InsertHandler<LookupElement> insertHandler) {
    final Consumer<String> adder =
      namespace -> {
        // The last segment is what the popup shows; the part relative to the parent becomes the
        // lookup object, which PhpNamespaceWithoutEndSeparatorInsertHandler reads back on
        // insertion.
        final String shortName = PhpLangUtil.toShortName(namespace);
        final String partialNamespaceName = StringUtil.trimStart(namespace, PhpLangUtil.toPresentableFQN(namespaceName));

        LookupElementBuilder element = LookupElementBuilder.create(partialNamespaceName, shortName)
          .withPresentableText(shortName)
          .withIcon(PhpIcons.NAMESPACE)
          .withInsertHandler(insertHandler);

        // Namespaces nested more than one level get their full name as grey tail text, so equal
        // short names from different parents can be told apart.
        if (!PhpLangUtil.equalsClassNames(shortName, namespace)) {
          element = element.withTailText("(" + namespace + ")", true);
        }

        result.addElement(element);
      };

    // The helper namespace name is skipped without using up the budget; every other name is added
    // and costs one unit.
    final LimitedProcessor<String> processor = new LimitedProcessor<>(s -> !"___PHPSTORM_HELPERS".equals(s), adder);

    PhpNamespacePrefixMatcher matcher = new PhpNamespacePrefixMatcher(result.getPrefixMatcher());
    // sortMatching keeps the child names the matcher accepts and orders them for display.
    for (String childNamespaceFqn : CompletionUtil.sortMatching(matcher, phpIndex.getAllChildNamespacesFqns(PhpLangUtil.toFQN(namespaceName)))) {
      // Lets typing or closing the popup cancel a long index scan.
      ProgressIndicatorProvider.checkCanceled();

      // Only names that resolve to at least one indexed namespace are expanded.
      if (!phpIndex.getNamespacesByName(childNamespaceFqn).isEmpty()) {
        // A false result means the budget is spent, so the whole scan ends rather than just this
        // child.
        if (!processNamespacesPrefixes(childNamespaceFqn, PhpLangUtil.toFQN(namespaceName).length(), processor)) {
          return;
        }
      }
    }
  }

  /**
   * Passes each prefix of namespaceFqn ending at a separator found at or after indexFrom, then the
   * full name. For "\A\B\C" with indexFrom 3 the separator at 4 gives "\A\B", the next search
   * fails, and "\A\B\C" follows. Siblings sharing a prefix pass that prefix again each time.
   * Returns false as soon as the processor asks to stop.
   */
  private static boolean processNamespacesPrefixes(@NotNull String namespaceFqn,
                                                   final int indexFrom,
                                                   @NotNull final Processor<? super String> processor) {
    int separatorIndex = namespaceFqn.indexOf("\\", indexFrom);
    // A separator at offset 0 also ends the loop, so a leading backslash is never sent as a prefix
    // by itself.
    while (separatorIndex > 0) {
      if (!processor.process(PhpLangUtil.toPresentableFQN(namespaceFqn.substring(0, separatorIndex)))) {
        return false;
      }

      separatorIndex = namespaceFqn.indexOf("\\", separatorIndex + 1);
    }

    return processor.process(PhpLangUtil.toPresentableFQN(namespaceFqn));
  }

  /**
   * Collects every namespace below parent, at any depth, as presentable names. Child names are
   * appended straight to the parent key, which must end in a separator. For parent "\" with child
   * "A", "\A\" is queued for the next round and "\A" is recorded.
   */
  @NotNull
  static Collection<String> getAllChildNamespaceNames(@NotNull PhpIndex phpIndex, @NotNull String parent) {
    Collection<String> values = new ArrayList<>();

    // A PriorityQueue pulls keys in string order rather than by depth, which only affects the
    // order of the returned list.
    Queue<String> toProcess = new PriorityQueue<>();
    toProcess.add(parent);

    while (!toProcess.isEmpty()) {
      final String next = toProcess.poll();

      final Collection<String> children = phpIndex.getChildNamespacesByParentName(next);

      for (String child : children) {
        final String childQualifiedName = next + child;
        toProcess.add(childQualifiedName + "\\");
        values.add(PhpLangUtil.toPresentableFQN(childQualifiedName));
      }
    }

    return values;
  }

  @Deprecated
  @NotNull
  public static Collection<PhpClass> filterByNamespace(@NotNull Collection<PhpClass> classes, @NotNull String namespaceFQN) {
    PhpContractUtil.assertFqn(namespaceFQN);
    return StreamEx.of(classes).filter(aClass -> PhpLangUtil.equalsClassNames(namespaceFQN, StringUtil.trimEnd(aClass.getNamespaceName(), "\\"))).toCollection(THashSet::new);
  }

  /**
   * An empty namespaceName accepts every element. With allowGlobal, elements in the root namespace
   * "\" also pass; otherwise the namespace must equal namespaceName ignoring case, trailing
   * separator included.
   */
  public static <T extends PhpNamedElement> boolean hasNamespace(String namespaceName, boolean allowGlobal, T element) {
    if (StringUtil.isEmpty(namespaceName)) return true;
    final String ns = element.getNamespaceName();
    return allowGlobal && ns.equals("\\") || ns.equalsIgnoreCase(namespaceName);
  }

  /**
   * The element's namespace loses its trailing separator before comparing, so a namespace "\A\B\"
   * matches "\A\B".
   */
  public static boolean hasNamespace(@NotNull PhpNamedElement element, @NotNull String namespaceFQN) {
    final String classNamespace = element.getNamespaceName();

    return PhpLangUtil.equalsClassNames(namespaceFQN, StringUtil.trimEnd(classNamespace, "\\"));
  }

  public static void installAutoCompletionAfterNamespaceSeparator(@NotNull final EditorTextField editorTextField,
                                                                  @NotNull final Disposable disposable) {
    editorTextField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void documentChanged(@NotNull DocumentEvent event) {
        // Fires only when the change inserted exactly one backslash that now ends the document, so
        // pasting or typing in the middle does not open the popup.
        if ("\\".contentEquals(event.getNewFragment()) && event.getDocument().getTextLength() == (event.getOffset() + 1)) {
          showCompletion(editorTextField.getEditor());
        }
      }
    }, disposable);
  }

  /**
   * Offers only sub-namespaces of the part before the caret. stopHere keeps other contributors
   * from adding items to this field.
   */
  public static void installNamespaceCompletion(@NotNull final EditorTextField field, @Nullable final String initialVariant, @NotNull final Disposable disposable) {
    final Project project = field.getProject();

    new PhpFullyQualifiedNameTextFieldCompletionProvider() {
      @Override
      protected void addCompletionVariants(@NotNull String namespaceName, @NotNull String prefix, @NotNull CompletionResultSet result) {
        PhpIndex phpIndex = PhpIndex.getInstance(project);

        // The parent gets a trailing separator, as addSubNamespaces expects; choosing an item
        // inserts its qualifier and adds no ending separator.
        addSubNamespaces(namespaceName + "\\", result, phpIndex, PhpNamespaceWithoutEndSeparatorInsertHandler.INSTANCE);
        result.stopHere();
      }
    }.apply(field, StringUtil.notNullize(initialVariant));

    installAutoCompletionAfterNamespaceSeparator(field, disposable);
  }

  @Deprecated
  public static void installClassCompletion(@NotNull final EditorTextField field,
                                            @Nullable final String initialVariant,
                                            @NotNull final Disposable disposable) {
    // Same as the full overload with no class filter and no extra items.
    installClassCompletion(field, initialVariant, disposable, null);
  }

  /**
   * Completes class names and sub-namespaces of the typed parent namespace; condition and the
   * extra plain strings apply only while the parent is the global namespace.
   */
  public static void installClassCompletion(@NotNull final EditorTextField field,
                                            @Nullable final String initialVariant,
                                            @NotNull final Disposable disposable,
                                            @Nullable final Condition<? super PhpClass> condition,
                                            final String... additionalElements) {
    final Project project = field.getProject();

    new PhpFullyQualifiedNameTextFieldCompletionProvider() {
      @Override
      protected void addCompletionVariants(@NotNull String namespaceName, @NotNull String prefix, @NotNull CompletionResultSet result) {
        addClassCompletionVariants(namespaceName, prefix, result, project, condition, additionalElements);
        result.stopHere();
      }
    }.apply(field, StringUtil.notNullize(initialVariant));

    installAutoCompletionAfterNamespaceSeparator(field, disposable);
  }

  /**
   * Like installClassCompletion but also offers interfaces. The extras are passed to
   * addClassCompletionVariants as an empty array so that they are added once, below.
   */
  public static void installClassInterfaceCompletion(@NotNull final EditorTextField field,
                                                     @Nullable final String initialVariant,
                                                     @NotNull final Disposable disposable,
                                                     @Nullable final Condition<? super PhpClass> condition,
                                                     final String... additionalElements) {
    final Project project = field.getProject();

    new PhpFullyQualifiedNameTextFieldCompletionProvider() {
      @Override
      protected void addCompletionVariants(@NotNull String namespaceName, @NotNull String prefix, @NotNull CompletionResultSet result) {
        addClassCompletionVariants(namespaceName, prefix, result, project, condition, new String[0]);

        PhpIndex phpIndex = PhpIndex.getInstance(project);

        if (PhpLangUtil.isGlobalNamespaceName(namespaceName)) {
          // With no prefix matcher, addInterfaces takes the unlimited by-name path, so every
          // interface passing the condition is added and the result set's own matcher narrows the
          // list.
          addInterfaces(phpIndex, createPredicate(condition), clazz -> addClassLookupElement(result, clazz, true), null);

          for (String element : additionalElements) {
            result.addElement(LookupElementBuilder.create(element));
          }
        } else {
          String namespaceFqn = PhpLangUtil.toFQN(namespaceName);
          // Outside the global namespace only interfaces declared directly in that namespace are
          // offered, without their namespace, and condition is not applied.
          addInterfaces(phpIndex, clazz -> hasNamespace(clazz, namespaceFqn), clazz -> addClassLookupElement(result, clazz, false), null);
        }

        result.stopHere();
      }
    }.apply(field, StringUtil.notNullize(initialVariant));

    installAutoCompletionAfterNamespaceSeparator(field, disposable);
  }

  /**
   * A CamelHumpMatcher is not a PhpFqnPrefixMatcher, so addClasses here always takes the
   * short-name path with no count limit. Global-namespace classes are shown with their namespace
   * and insert it; classes in a named namespace insert only their name. Sub-namespaces are always
   * added afterwards.
   */
  private static void addClassCompletionVariants(@NotNull String namespaceName, @NotNull String prefix, @NotNull CompletionResultSet result,
                                                 Project project,
                                                 @Nullable Condition<? super PhpClass> condition,
                                                 String[] additionalElements) {
    PhpIndex phpIndex = PhpIndex.getInstance(project);
    CamelHumpMatcher prefixMatcher = new CamelHumpMatcher(prefix);

    if (PhpLangUtil.isGlobalNamespaceName(namespaceName)) {
      addClasses(phpIndex, prefixMatcher, createPredicate(condition), (Consumer<PhpClass>) clazz -> addClassLookupElement(result, clazz, true));

      for (String element : additionalElements) {
        result.addElement(LookupElementBuilder.create(element));
      }
    } else {
      String namespaceFqn = PhpLangUtil.toFQN(namespaceName);
      addClasses(phpIndex, prefixMatcher, (Predicate<PhpClass>) clazz -> hasNamespace(clazz, namespaceFqn), (Consumer<PhpClass>) clazz -> addClassLookupElement(result, clazz, false));
    }

    addSubNamespaces(namespaceName, result, phpIndex);
  }

  /**
   * Choosing one of these namespaces appends a separator so typing can continue into its members.
   */
  public static void addSubNamespaces(@NotNull String namespaceName, @NotNull CompletionResultSet result, PhpIndex phpIndex) {
    addSubNamespaces(namespaceName + "\\", result, phpIndex, PhpNamespaceSeparatorAppenderInsertHandler.INSTANCE);
  }

  @Deprecated
  public static void addClasses(@NotNull String namePrefix,
                                @NotNull CompletionResultSet result,
                                @NotNull PhpIndex phpIndex,
                                @Nullable Condition<? super PhpClass> condition) {
    // Offers classes whose short name matches namePrefix, filtered by condition and shown with
    // their namespace.
    addClasses(phpIndex, new CamelHumpMatcher(namePrefix), createPredicate(condition), (Consumer<PhpClass>) clazz -> addClassLookupElement(result, clazz, true));
  }

  @NotNull
  private static Predicate<PhpClass> createPredicate(@Nullable Condition<? super PhpClass> condition) {
    // A null condition accepts every class.
    return aClass -> condition == null || condition.value(aClass);
  }

  private static void addClassLookupElement(@NotNull CompletionResultSet result, @NotNull PhpClass clazz, boolean showNamespace) {
    // Only items that show their namespace get the handler that inserts it; the others insert the
    // bare name.
    result.addElement(new PhpClassLookupElement(clazz, showNamespace, showNamespace ? PhpClassFullNameInsertHandler.INSTANCE : null));
  }

  /**
   * With a PhpFqnPrefixMatcher, matching FQNs are scanned in sorted order through a
   * LimitedProcessor and false is returned once the budget runs out; class aliases are then fed to
   * the same processor. Any other matcher falls back to the unlimited short-name scan, and the
   * result is then always true.
   */
  public static boolean addClasses(@NotNull PhpIndex phpIndex,
                                   @NotNull PrefixMatcher prefixMatcher,
                                   @NotNull Predicate<? super PhpClass> predicate,
                                   @NotNull Consumer<? super PhpClass> adder) {
    if (prefixMatcher instanceof PhpFqnPrefixMatcher) {
      LimitedProcessor<PhpClass> processor = new LimitedProcessor<>(predicate, adder);
      for (String fqn : CompletionUtil.sortMatching(prefixMatcher, phpIndex.getAllClassFqns(prefixMatcher))) {
        ProgressIndicatorProvider.checkCanceled();
        if (!ContainerUtil.process(phpIndex.getClassesByFQN(fqn), processor)) {
          return false;
        }
      }
      processClassesAliases(phpIndex, processor);
      return true;
    } else {
      addClassByNameLegacy(phpIndex, prefixMatcher, predicate, adder);
      return true;
    }
  }

  /**
   * Resolves each alias name to its classes by short name and passes them to the processor; the
   * processor's stop signal is not checked here.
   */
  private static void processClassesAliases(@NotNull PhpIndex phpIndex, Processor<? super PhpClass> processor) {
    for (String name : phpIndex.getClassAliasesNames()) {
      ProgressIndicatorProvider.checkCanceled();
      phpIndex.getClassesByName(name).forEach(processor::process);
    }
  }

  /**
   * Every class whose short name the matcher accepts is filtered and added, with no limit and no
   * cancellation check.
   */
  private static void addClassByNameLegacy(@NotNull PhpIndex phpIndex,
                                @NotNull PrefixMatcher prefixMatcher,
                                @NotNull Predicate<? super PhpClass> predicate,
                                @NotNull Consumer<? super PhpClass> adder) {
    phpIndex.getAllClassNames(prefixMatcher).stream()
      .map(phpIndex::getClassesByName)
      .flatMap(Collection::stream)
      .filter(predicate)
      .forEach(adder);
  }

  /**
   * Same two paths as addClasses but for interfaces and without aliases. On the FQN path the
   * result is true only if budget remains after all matches, so a scan that spends its last unit
   * on the final interface still returns false.
   */
  public static boolean addInterfaces(@NotNull PhpIndex phpIndex,
                                      @NotNull Predicate<? super PhpClass> predicate,
                                      @NotNull Consumer<? super PhpClass> adder,
                                      @Nullable PrefixMatcher prefixMatcher) {
    if (prefixMatcher instanceof PhpFqnPrefixMatcher) {
      LimitedProcessor<PhpClass> processor = new LimitedProcessor<>(predicate, adder);

      for (String fqn : CompletionUtil.sortMatching(prefixMatcher, phpIndex.getAllInterfacesFqns(prefixMatcher))) {
        ProgressIndicatorProvider.checkCanceled();
        for (PhpClass phpClass : phpIndex.getInterfacesByFQN(fqn)) {
          if (!processor.process(phpClass)) {
            return false;
          }
        }
      }
      return processor.myLimit > 0;
    } else {
      addInterfacesByNameLegacy(phpIndex, predicate, adder);
      return true;
    }
  }

  private static void addInterfacesByNameLegacy(@NotNull PhpIndex phpIndex, @NotNull Predicate<? super PhpClass> predicate, @NotNull Consumer<? super PhpClass> adder) {
    phpIndex.getAllInterfaceNames().stream()
      .map(phpIndex::getInterfacesByName)
      .flatMap(Collection::stream)
      .filter(predicate)
      .forEach(adder);
  }

  /**
   * distinct() drops a trait reached through more than one name before filtering; there is no
   * limit, so the result is always true.
   */
  public static boolean addTraits(@NotNull PhpIndex phpIndex, @NotNull Predicate<? super PhpClass> predicate, @NotNull Consumer<? super PhpClass> adder) {
    phpIndex.getAllTraitNames().stream()
      .flatMap(t -> phpIndex.getTraitsByName(t).stream())
      .distinct()
      .filter(predicate)
      .forEach(adder);
    return true;
  }

  @NotNull
  public static PsiNamePatternCondition<PsiElement> getDocTagNamedPattern(@NotNull String... names) {
    // Matches doc tags whose name is one of names; any other element yields a null name and so
    // never matches.
    return new PsiNamePatternCondition<PsiElement>("withName", StandardPatterns.string().oneOf(names)) {
      @Nullable
      @Override
      public String getPropertyValue(@NotNull Object o) {
        return o instanceof PhpDocTag ? ((PhpDocTag) o).getName() : null;
      }
    };
  }

  /**
   * Gathers every class whose FQN the matcher accepts, with no limit; the Set drops a class
   * reached twice.
   */
  @NotNull
  public static Collection<PhpClass> getAllClasses(@Nullable PrefixMatcher matcher, @NotNull PhpIndex phpIndex) {
    Collection<String> keys = phpIndex.getAllClassFqns(matcher);
    return keys.stream()
      .flatMap(fqn -> phpIndex.getClassesByFQN(fqn).stream())
      .collect(Collectors.toSet());
  }

  /**
   * Counts down from getLimit() for each value that passes the predicate and is added; rejected
   * values cost nothing. process returns false once the count reaches zero, so with a limit of 250
   * the 250th accepted value ends the scan. A limit of 0 makes the first call return false even if
   * nothing was accepted.
   */
  private static class LimitedProcessor< T > implements Processor<T> {
    private int myLimit;
    @NotNull private final Predicate<? super T> predicate;
    @NotNull private final Consumer<? super T> adder;

    private LimitedProcessor(@NotNull Predicate<? super T> predicate, @NotNull Consumer<? super T> adder) {
      myLimit = getLimit();
      this.predicate = predicate;
      this.adder = adder;
    }

    @Override
    public boolean process(T value) {
      if (predicate.test(value)) {
        adder.accept(value);
        myLimit--;
      }
      return myLimit > 0;
    }
  }

  public static int getLimit() {
    // Half the registry completion limit, by integer division: 501 gives 250, and 0 or 1 give 0.
    return Registry.intValue("ide.completion.variant.limit") / 2;
  }

  /**
   * Splits the field text before the caret into a parent qualified name and a short-name prefix,
   * so subclasses only need the three-argument addCompletionVariants.
   */
  public abstract static class PhpFullyQualifiedNameTextFieldCompletionProvider extends TextFieldCompletionProvider {
    @Override
    protected final void addCompletionVariants(@NotNull String text, int offset, @NotNull String prefix, @NotNull CompletionResultSet result) {
      final String namespaceName = PhpLangUtil.getParentQualifiedName(text.substring(0, offset));

      addCompletionVariants(namespaceName, prefix, result);
    }

    @NotNull
    @Override
    protected final String getPrefix(@NotNull String currentTextPrefix) {
      return PhpLangUtil.toShortName(currentTextPrefix);
    }

    protected abstract void addCompletionVariants(@NotNull String namespaceName, @NotNull String prefix, @NotNull CompletionResultSet result);
  }

  private static class PhpNamespaceWithoutEndSeparatorInsertHandler implements InsertHandler<LookupElement> {
    private static final InsertHandler<LookupElement> INSTANCE = new PhpNamespaceWithoutEndSeparatorInsertHandler();

    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
      final Object qualifier = item.getObject();

      if (qualifier instanceof String) {
        PhpInsertHandlerUtil.insertQualifier(context, (String)qualifier);
      }
    }
  }

  private static class PhpClassFullNameInsertHandler implements InsertHandler<LookupElement> {
    private static final InsertHandler<LookupElement> INSTANCE = new PhpClassFullNameInsertHandler();

    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
      final Object object = item.getObject();

      if (object instanceof PhpClass) {
        try {
          final String namespaceFQN = ((PhpClass)object).getNamespaceName();
          final String namespaceName = StringUtil.trimStart(namespaceFQN, "\\");

          context.getDocument().insertString(context.getStartOffset(), namespaceName);
        } finally {
          // Commits in finally so the PSI matches the document even if the insertion throws.
          PsiDocumentManager.getInstance(context.getProject()).commitDocument(context.getDocument());
        }
      }
    }
  }

  private static class PhpNamespaceSeparatorAppenderInsertHandler implements InsertHandler<LookupElement> {
    private static final InsertHandler<LookupElement> INSTANCE = new PhpNamespaceSeparatorAppenderInsertHandler();

    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
      // If the appended separator ends the field text, the listener from
      // installAutoCompletionAfterNamespaceSeparator can open the popup for the next level.
      PhpInsertHandlerUtil.insertStringAtCaret(context, "\\");
    }
  }
}
