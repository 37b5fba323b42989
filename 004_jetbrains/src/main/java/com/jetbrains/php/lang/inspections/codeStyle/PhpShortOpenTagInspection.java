/*
 * Reports each `<?` short opening tag found directly in a PHP file's top-level group statement and
 * offers a fix that rewrites them to `<?php`. The visitor and the fix both use
 * collectShortOpenTags, which scans only the immediate children of one group statement. The fix
 * records every tag as a range marker before editing, so later positions stay correct as each
 * replacement lengthens the text. It then commits the document so the PSI tree matches the new
 * text.
 */
package com.jetbrains.php.lang.inspections.codeStyle;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpShortOpenTagInspection extends PhpInspection {

  private static final LocalQuickFix QUICK_FIX = new PhpReplaceShortTagWithPhpTagQuickFix();

  @NotNull
  private static Collection<PsiElement> collectShortOpenTags(@Nullable GroupStatement groupStatement) {
    // A missing group statement yields an empty list, so nothing is reported or replaced.
    if (groupStatement == null) return Collections.emptyList();

    List<PsiElement> result = ContainerUtil.newSmartList();
    for (PsiElement child = groupStatement.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Only opening-tag tokens whose text is exactly `<?` qualify. Opening tags with any other
      // text, such as `<?php`, do not match.
      if (PhpPsiUtil.isOfType(child, PhpTokenTypes.PHP_OPENING_TAG) && child.textMatches("<?")) {
        result.add(child);
      }
    }
    return result;
  }

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, final boolean isOnTheFly) {
    PhpElementVisitor visitor = new PhpElementVisitor() {
      @Override
      public void visitPhpFile(PhpFile file) {
        // Only the file's first child is examined, and only if it is a GroupStatement. Otherwise
        // the file gets no reports.
        collectShortOpenTags(ObjectUtils.tryCast(file.getFirstChild(), GroupStatement.class))
          .forEach(tag -> holder.registerProblem(tag, "Short tag usage", QUICK_FIX));
      }
    };
    return visitor;
  }

  private static class PhpReplaceShortTagWithPhpTagQuickFix implements LocalQuickFix {
    private static final String NAME = "Replace all occurrences with '<?php'";

    @Nls
    @NotNull
    @Override
    public String getFamilyName() {
      return NAME;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      PsiElement startElement = descriptor.getStartElement();
      // The fix does nothing when the file has no document.
      Document document = PsiDocumentManager.getInstance(project).getDocument(startElement.getContainingFile());
      if (document == null) return;

      // The scan covers the reported tag's enclosing group statement, so one application fixes
      // every short tag there, not just the one reported.
      Collection<RangeMarker> openTagsMarkers = collectShortOpenTags(PsiTreeUtil.getParentOfType(startElement, GroupStatement.class))
        .stream()
        .map(openTag -> document.createRangeMarker(openTag.getTextRange()))
        .collect(Collectors.toList());
      if (openTagsMarkers.isEmpty()) return;

      // Each replacement adds three characters, and the range markers shift with the edits. For
      // example, tags at offsets 0 and 20 are at 0 and 23 once the first is replaced.
      for (RangeMarker marker : openTagsMarkers) {
        document.replaceString(marker.getStartOffset(), marker.getEndOffset(), "<?php");
      }
      // The commit brings the PSI tree in line with the edited text.
      PsiDocumentManager.getInstance(project).commitDocument(document);
    }
  }
}
