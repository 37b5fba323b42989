package com.jetbrains.php.lang.intentions;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;
import com.jetbrains.php.refactoring.PhpAliasImporter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Imports a qualified name: adds a use statement for it to the scope and shortens the references
 * that spell it out.
 */
public class PhpImportClassIntention {
  public static final String NAME = "Import class";

  /**
   * The names that the scope's imports of this kind already bring in: each import's alias, or its
   * short name.
   */
  @NotNull
  public static Collection<String> collectUsedAliases(@NotNull PhpPsiElement scope, @NotNull PhpGroupUseElement.PhpUseKeyword keyword) {
    List<String> names = new ArrayList<>();
    for (PhpUseList useList : PhpCodeInsightUtil.collectImports(scope)) {
      for (PhpUse use : useList.getDeclarations()) {
        if (StringUtil.equals(keyword.getValue(), PhpGroupUseElement.getKeyword(use, useList))) {
          names.add(use.getName());
        }
      }
    }
    return names;
  }

  public static void replaceClassReference(@NotNull PhpPsiElement reference, @NotNull String name) {
    Project project = reference.getProject();
    reference.replace(reference instanceof PhpDocType ? PhpPsiElementFactory.createPhpDocType(project, name)
                                                      : PhpPsiElementFactory.createClassReference(project, name));
  }

  /** Only a name written with its namespace can be replaced by an import. */
  public static boolean canBeImported(@Nullable PhpReference reference) {
    return reference != null && reference.getFQN() != null && PhpCodeInsightUtil.hasQualifier(reference);
  }

  /**
   * In one command: adds "use fqn as alias;" to the scope and replaces each qualified reference of
   * the keyword's kind to the name in the scope with the alias, or the short name.
   */
  public static void apply(@NotNull Project project, @NotNull PhpPsiElement scope, @NotNull String fqn, @Nullable String alias,
                           @NotNull String commandName, @NotNull PhpGroupUseElement.PhpUseKeyword keyword) {
    CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(() -> {
      List<PhpReference> references = new ArrayList<>();
      scope.accept(new PhpRecursiveElementVisitor() {
        @Override
        public void visitElement(@NotNull PsiElement element) {
          if (element instanceof PhpReference && isOfKind((PhpReference)element, keyword) &&
              PhpCodeInsightUtil.hasQualifier((PhpReference)element) &&
              PhpLangUtil.equalsClassNames(PhpCodeInsightUtil.getImmediateFQN((PhpReference)element), fqn)) {
            references.add((PhpReference)element);
          }
          super.visitElement(element);
        }
      });
      PhpAliasImporter.insertUseStatementWithKeyword(StringUtil.nullize(keyword.getValue()), fqn, alias, scope);
      String name = alias != null ? alias : PhpLangUtil.toShortName(fqn);
      for (PhpReference reference : references) {
        PhpReplaceWithAliasIntention.replaceReference(project, reference, name);
      }
    }), commandName, null);
  }

  private static boolean isOfKind(@NotNull PhpReference reference, @NotNull PhpGroupUseElement.PhpUseKeyword keyword) {
    switch (keyword) {
      case FUNCTION: return reference instanceof FunctionReference;
      case CONSTANT: return reference instanceof ConstantReference;
      default: return !(reference instanceof FunctionReference) && !(reference instanceof ConstantReference);
    }
  }
}
