/*
 * Optimizes PHP `use` imports: the file's top level and each namespace are scanned separately, and
 * each declaration found unused or unnecessary is dropped. Each surviving declaration is rebuilt
 * as a fresh statement: plain lists become one statement per declaration, while group uses stay
 * one statement with sorted members. These are sorted by the code-style import setting.
 * processFile only analyses; the returned runnable commits the document, inserts each scope's
 * rebuilt statements before that scope's first original list, then deletes all original lists and
 * reports how many declarations went.
 */
package com.jetbrains.php.codeInsight;

import com.intellij.application.options.CodeStyle;
import com.intellij.lang.ImportOptimizer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.formatter.PhpCodeStyleSettings;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseListImpl;

import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpImportOptimizer implements ImportOptimizer {
  @Override
  public boolean supports(PsiFile file) {
    return file instanceof PhpFile;
  }

  @NotNull
  @Override
  public Runnable processFile(final PsiFile file) {
    final PhpFile phpFile = (PhpFile)file;
    // Each pair holds a scope's first original use list as the anchor and its rebuilt statements
    // in final order; toDelete gets every original list of each scope that has imports, even lists
    // whose declarations are all kept.
    final List<Pair<PhpUseList, List<PhpUseList>>> toInsert = ContainerUtil.newSmartList();
    final List<PhpUseList> toDelete = ContainerUtil.newSmartList();
    int removed = 0;

    // File-level imports go first, then each namespace, so toInsert holds one entry per scope that
    // has imports.
    removed += processImports(phpFile, toInsert, toDelete);

    for (PhpNamespace namespace : PhpCodeInsightUtil.collectNamespaces(phpFile)) {
      removed += processImports(namespace, toInsert, toDelete);
    }

    int finalRemoved = removed;
    return new CollectingInfoRunnable() {
      @Override
      public String getUserNotificationInfo() {
        if (finalRemoved > 0) {
          return finalRemoved + " 'use' statement" + (finalRemoved > 1 ? "s" : "") + " removed";
        }

        // toDelete holds use lists, not declarations, so this number counts statements scanned
        // across all scopes.
        return toDelete.size() + " 'use' statements checked, nothing was removed";
      }

      @Override
      public void run() {
        // The PSI must match the document before it is edited, or the inserts and deletes could
        // act on stale elements.
        commitDocument(phpFile);
        for (Pair<PhpUseList, List<PhpUseList>> pair : toInsert) {
          PsiElement anchor = pair.getFirst();
          PsiElement parent = anchor.getParent();
          // The anchor may have lost its parent or become invalid since analysis ran; that scope
          // is then skipped, leaving its old statements to the delete loop.
          if (parent == null || !parent.isValid()) {
            continue;
          }
          for (PhpUseList useList : pair.getSecond()) {
            // Inserting each statement before the same anchor, in list order, keeps the sorted
            // order ahead of the old first statement.
            parent.addBefore(useList, anchor);
          }
        }
        // Deletion must follow insertion because each anchor is itself in toDelete; deleting first
        // would leave nothing to insert before.
        for (PhpUseList useList : toDelete) {
          useList.delete();
        }
      }
    };
  }

  private static void commitDocument(@NotNull PsiFile file) {
    PsiDocumentManager manager = PsiDocumentManager.getInstance(file.getProject());
    Document document = manager.getDocument(file);
    if (document != null) {
      manager.commitDocument(document);
    }
  }

  /**
   * @return count of removed import elements
   */
  private static int processImports(@NotNull PhpPsiElement scope,
                                    @NotNull List<Pair<PhpUseList, List<PhpUseList>>> toInsert,
                                    @NotNull List<PhpUseList> toDelete) {
    Project project = scope.getProject();
    List<PhpUseList> useLists = PhpCodeInsightUtil.collectImports(scope);
    // A scope with no imports adds nothing to either list, so none of its code is touched.
    if (useLists.isEmpty()) {
      return 0;
    }

    int removed = 0;
    List<PhpImport> imports = ContainerUtil.newArrayList();
    for (PhpUseList useList : useLists) {
      PhpUse[] declarations = useList.getDeclarations();
      // A declaration survives only if it is neither unused nor unnecessary; a list of 3 with 1
      // unused adds 1 to removed and keeps 2.
      List<PhpUse> usedDeclarations = ContainerUtil.filter(declarations, use -> !PhpCodeInsightUtil.isUnused(use) && !PhpCodeInsightUtil.isUnnecessary(use));
      removed += declarations.length - usedDeclarations.size();
      // A list with no survivors yields no new statement but is still deleted below with the rest.
      if (usedDeclarations.isEmpty()) {
        continue;
      }

      // A namespace reference marks a group use such as `use A\{B, C}`, which stays one grouped
      // statement; a plain list like `use A, B;` is split into one statement per declaration.
      PhpNamespaceReference namespaceReference = useList.getNamespaceReference();
      if (namespaceReference != null) {
        processGroupUseDeclarations(project, useList, usedDeclarations, namespaceReference, imports);
      }
      else {
        processUseDeclarations(project, useList, usedDeclarations, imports);
      }
    }

    PhpCodeStyleSettings.ImportSorting sorting = CodeStyle.getCustomSettings(scope.getContainingFile(), PhpCodeStyleSettings.class).IMPORT_SORTING;
    ContainerUtil.sort(imports, PhpGroupUseComparator.getInstance(sorting));
    // Only the prebuilt statements are kept for insertion, in sorted order; the sort keys are no
    // longer needed.
    toInsert.add(Pair.create(useLists.get(0), ContainerUtil.<PhpImport, PhpUseList>map(imports, (phpImport) -> phpImport.useList)));
    toDelete.addAll(useLists);

    return removed;
  }

  // Approximate text length of an import, used for length-based sorting
  private static int getGroupUseElementLength(@NotNull PhpGroupUseElement element) {
    // Example: name `Foo\Bar` (7), alias `Baz` adds 3+3, keyword `function` adds 8+1, giving 22; a
    // grouped import with members `B` and `C` adds "B ,C" (4) plus 2, giving its name length plus
    // 6.
    int length = element.name.length();
    length += element.alias != null ? element.alias.length() + 3 : 0;
    length += element.keyword != null ? element.keyword.length() + 1 : 0;
    if (element instanceof PhpImport) {
      PhpUse[] declarations = ((PhpImport)element).useList.getDeclarations();
      if (declarations.length > 1) {
        length += StringUtil.join(ContainerUtil.map(declarations, (declaration) -> PhpUseImpl.getReferenceText(declaration)), " ,")
                          .length() + 2;
      }
    }
    return length;
  }

  private static void processGroupUseDeclarations(@NotNull Project project, @NotNull PhpUseList useList,
                                                  @NotNull List<PhpUse> usedDeclarations, @NotNull PhpNamespaceReference namespaceReference,
                                                  @NotNull List<PhpImport> imports) {
    // The statement's keyword comes from the list, while each member's keyword comes from its own
    // declaration, so members carry their own keyword into the sort.
    String useListKeyword = PhpGroupUseElement.getKeyword(null, useList);
    String fqn = PhpLangUtil.toFQN(namespaceReference.getFullName());
    List<PhpGroupUseElement> uses = ContainerUtil.newArrayList();
    for (PhpUse declaration : usedDeclarations) {
      String name = PhpUseImpl.getReferenceText(declaration);
      String alias = declaration.getAliasName();
      String useKeyword = PhpGroupUseElement.getKeyword(declaration, null);
      uses.add(new PhpGroupUseElement(useKeyword, name, alias));
    }

    if (!uses.isEmpty()) {
      PhpCodeStyleSettings.ImportSorting sorting =
        CodeStyle.getCustomSettings(useList.getContainingFile(), PhpCodeStyleSettings.class).IMPORT_SORTING;
      // Members are sorted with the same comparator as whole statements, so grouped and ungrouped
      // imports follow one rule.
      ContainerUtil.sort(uses, PhpGroupUseComparator.getInstance(sorting));
      // A trailing comma in the original group is carried into the rebuilt statement.
      boolean trailingComma = PhpUseListImpl.getTrailingComma(useList) != null;
      PhpUseList newGroupUse = PhpPsiElementFactory.createGroupUseStatement(project, useListKeyword, fqn, uses, trailingComma);
      // The group is keyed by its namespace with no alias, so it sorts among other imports by that
      // prefix.
      imports.add(new PhpImport(useListKeyword, fqn, null, newGroupUse));
    }
  }

  private static void processUseDeclarations(@NotNull Project project, @NotNull PhpUseList useList,
                                             @NotNull List<PhpUse> usedDeclarations, @NotNull List<PhpImport> imports) {
    for (PhpUse use : usedDeclarations) {
      String keyword = PhpGroupUseElement.getKeyword(use, useList);
      String fqn = use.getFQN();
      String alias = use.getAliasName();
      // Each surviving declaration becomes its own statement, keeping its keyword and alias.
      PhpUseList newUseList = PhpPsiElementFactory.createUseStatementWithKeyword(project, keyword, fqn, alias);
      imports.add(new PhpImport(keyword, fqn, alias, newUseList));
    }
  }

  /**
   * Binds a sort key of keyword, name and alias to the rebuilt statement it stands for, so one
   * sort orders the statements.
   */
  private final static class PhpImport extends PhpGroupUseElement {
    @NotNull
    final private PhpUseList useList;

    private PhpImport(@NotNull String keyword, @NotNull String name, @Nullable String alias, @NotNull PhpUseList useList) {
      super(keyword, name, alias);
      this.useList = useList;
    }

    @Override
    public String toString() {
      return "PhpImport{useList=" + useList + "} " + super.toString();
    }
  }

  private static class PhpGroupUseComparator implements Comparator<PhpGroupUseElement> {
    private final PhpCodeStyleSettings.ImportSorting mySorting;

    private static final PhpGroupUseComparator byLengthComparator = new PhpGroupUseComparator(PhpCodeStyleSettings.ImportSorting.BY_LENGTH);
    private static final PhpGroupUseComparator alphabeticComparator =
      new PhpGroupUseComparator(PhpCodeStyleSettings.ImportSorting.ALPHABETIC);
    private static final PhpGroupUseComparator dontSortComparator =
      new PhpGroupUseComparator(PhpCodeStyleSettings.ImportSorting.DONT_SORT);

    private PhpGroupUseComparator(PhpCodeStyleSettings.ImportSorting sorting) {
      mySorting = sorting;
    }

    public static PhpGroupUseComparator getInstance(PhpCodeStyleSettings.ImportSorting sorting) {
      // Any setting other than DONT_SORT and BY_LENGTH falls back to alphabetic ordering.
      return sorting == PhpCodeStyleSettings.ImportSorting.DONT_SORT
             ? dontSortComparator
             : sorting == PhpCodeStyleSettings.ImportSorting.BY_LENGTH
               ? byLengthComparator
               : alphabeticComparator;
    }

    @Override
    public int compare(PhpGroupUseElement phpImport1, PhpGroupUseElement phpImport2) {
      if (mySorting == PhpCodeStyleSettings.ImportSorting.DONT_SORT) {
        // Every pair compares equal, so the comparator imposes no order of its own.
        return 0;
      }

      // Keywords decide first: an empty keyword sorts ahead, otherwise the longer one does, so
      // `function` (8) precedes `const` (5); different keywords of equal length compare equal.
      if (!StringUtil.equalsIgnoreCase(phpImport1.keyword, phpImport2.keyword)) {
        if (StringUtil.isEmpty(phpImport1.keyword)) {
          return -1;
        }
        if (StringUtil.isEmpty(phpImport2.keyword)) {
          return 1;
        }
        return phpImport2.keyword.length() - phpImport1.keyword.length();
      }

      if (mySorting == PhpCodeStyleSettings.ImportSorting.BY_LENGTH) {
        // Shorter estimated text sorts first; 10 against 22 gives -12.
        return getGroupUseElementLength(phpImport1) - getGroupUseElementLength(phpImport2);
      }

      // Names are normalised to fully qualified form before comparing; equal names fall back to a
      // case-insensitive alias comparison.
      int compare = PhpLangUtil.compareFQN(PhpLangUtil.toFQN(phpImport1.name), PhpLangUtil.toFQN(phpImport2.name));
      if (compare != 0) {
        return compare;
      }
      return StringUtil.compare(phpImport1.alias, phpImport2.alias, true);
    }
  }
}
