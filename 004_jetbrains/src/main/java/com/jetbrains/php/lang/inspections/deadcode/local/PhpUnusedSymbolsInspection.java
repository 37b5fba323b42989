/*
 * Collects a PHP file's class, field, method, constant and function declarations into a concurrent
 * set cached on the file, using the settings of the profile tool registered as "PhpUnused".
 * buildVisitor resolves that tool from the current inspection profile. When the tool is present,
 * each visited declaration must pass suppression, the tool's member visibility panel and its
 * patterns before it is added to the set stored under DEFINITIONS_TO_PROCESS_KEY. The cached set
 * depends on the file, so after an edit it holds only declarations visited since that change.
 * Static helpers read the same tool's severity, enabled state and instance from the project's
 * current profile.
 */
package com.jetbrains.php.lang.inspections.deadcode.local;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.codeInspection.ex.UnfairLocalInspectionTool;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.inspections.deadcode.PhpUnusedDeclarationInspection;
import com.jetbrains.php.lang.inspections.deadcode.PhpUnusedDeclarationPresentation;
import com.jetbrains.php.lang.inspections.quickfix.PhpRemoveUnusedStatementQuickFix;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpUnusedSymbolsInspection extends PhpInspection implements UnfairLocalInspectionTool {

  /**
   * CachedValuesManager stores the value under this key on the file itself, so each file gets its
   * own set.
   */
  @NotNull
  public static final Key<CachedValue<Set<PsiElement>>> DEFINITIONS_TO_PROCESS_KEY = Key.create("php.deadcode.symbols.definitions");

  /**
   * A single shared instance, built once when the class loads, with its label taken from
   * PhpBundle.
   */
  @NotNull
  public static final LocalQuickFix QUICK_FIX =
    new PhpRemoveUnusedStatementQuickFix(PhpBundle.message("inspection.group.unused.quickfix.label"),
                                         PhpNamedElement.INSTANCEOF, PhpTokenTypes.opCOMMA);

  /**
   * Returned by getShortName as this inspection's identifier.
   */
  @NotNull
  public static final String SHORT_NAME = "PhpDeadCode";

  @NotNull
  private static final String DISPLAY_NAME = "Local dead code";

  @NotNull
  @Override
  @NonNls
  public String getShortName() {
    return SHORT_NAME;
  }

  @Override
  @Nls
  @NotNull
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    final PsiFile file = holder.getFile();
    // Null when the profile has no "PhpUnused" entry or that entry is of another type; in that
    // case nothing is collected.
    final PhpUnusedDeclarationInspection inspectionTool = getPhpDeadCodeGlobalTool(file.getProject(), file);

    if (inspectionTool != null) {
      // Fetches the file's set, or creates it through getCachedSet. Because the provider depends
      // on the file, any edit drops the old set and the next access yields a fresh empty one.
      final Set<PsiElement> definitions = CachedValuesManager.getCachedValue(file, DEFINITIONS_TO_PROCESS_KEY, getCachedSet(file));

      PhpElementVisitor elementVisitor = new PhpElementVisitor() {
        // Collects declarations that are not suppressed, match the reported visibilities and are not excluded by patterns
        private void enqueueDefinition(@NotNull PsiElement psiElement) {
          // A declaration is added only when this inspection is not suppressed for it,
          // compareVisibilities approves it against the tool's members panel, and
          // acceptedByPatterns returns false. A declaration that is already present is absorbed by
          // the set.
          if (!PhpUnusedSymbolsInspection.this.isSuppressedFor(psiElement) &&
              PhpUnusedDeclarationPresentation.compareVisibilities(psiElement, inspectionTool.getMembersToReportPanel()) &&
              !PhpUnusedDeclarationPresentation.acceptedByPatterns(psiElement, inspectionTool)) {
            definitions.add(psiElement);
          }
        }

        @Override
        public void visitPhpClass(PhpClass clazz) {
          enqueueDefinition(clazz);
        }

        @Override
        public void visitPhpField(Field field) {
          enqueueDefinition(field);
        }

        @Override
        public void visitPhpMethod(Method method) {
          enqueueDefinition(method);
        }

        @Override
        public void visitPhpConstant(Constant constant) {
          enqueueDefinition(constant);
        }

        @Override
        public void visitPhpFunction(Function function) {
          enqueueDefinition(function);
        }
      };

      return elementVisitor;
    }

    // Without the tool, an empty visitor is returned, so walking the file adds nothing to any set.
    return PhpElementVisitor.EMPTY;
  }

  @NotNull
  static CachedValueProvider<Set<PsiElement>> getCachedSet(@NotNull PsiFile file) {
    // A new concurrent set is created each time the cache is recomputed, so additions from
    // visitors running on different threads do not need extra locking. The single dependency on
    // the file invalidates the set when the file changes.
    return () -> CachedValueProvider.Result
      .createSingleDependency(ContainerUtil.newConcurrentSet(), file);
  }

  @NotNull
  public static HighlightSeverity getPhpDeadCodeSeverity(@NotNull Project project, @NotNull PsiElement element) {
    final InspectionProfileImpl profile = InspectionProjectProfileManager.getInstance(project).getCurrentProfile();
    // Severity comes from the "PhpUnused" tool's error level at this element, not from this
    // inspection's own settings.
    final HighlightDisplayKey toolKey = HighlightDisplayKey.find("PhpUnused");
    return profile.getErrorLevel(toolKey, element).getSeverity();
  }

  static boolean isDeadCodeEnabled(@NotNull Project project, @NotNull PsiFile file) {
    final InspectionProfileImpl profile = InspectionProjectProfileManager.getInstance(project).getCurrentProfile();
    final HighlightDisplayKey toolKey = HighlightDisplayKey.find("PhpUnused");
    return profile.isToolEnabled(toolKey, file);
  }

  @Nullable
  static PhpUnusedDeclarationInspection getPhpDeadCodeGlobalTool(@NotNull Project project, @NotNull PsiFile file) {
    final InspectionProfileImpl profile = InspectionProjectProfileManager.getInstance(project).getCurrentProfile();
    final InspectionProfileEntry tool = profile.getUnwrappedTool("PhpUnused", file);
    // tryCast yields null when the entry is missing or is not a PhpUnusedDeclarationInspection.
    return ObjectUtils.tryCast(tool, PhpUnusedDeclarationInspection.class);
  }
}
