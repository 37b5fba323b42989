/*
 * Defines the "php" line breakpoint type: where such breakpoints may be placed, how to find one at
 * a line, and which extra popup actions they offer. Any line of a template file is accepted. PHP
 * files and PHP scratch files are accepted only on lines holding a PHP element that is neither
 * whitespace nor inside a comment. Popup actions come from the current session's PHP debug process
 * when there is one.
 */
package com.jetbrains.php.debug.common;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointTypeBase;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.debug.PhpDebuggerEditorsProvider;
import com.jetbrains.php.debug.template.PhpTemplateLanguagePathMapper;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.run.PhpRunUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpLineBreakpointType extends XLineBreakpointTypeBase {
  /**
   * getInstance looks up the registered extension rather than returning this field.
   */
  public static final PhpLineBreakpointType INSTANCE = new PhpLineBreakpointType();

  @NotNull
  public static PhpLineBreakpointType getInstance() {
    return EXTENSION_POINT_NAME.findExtension(PhpLineBreakpointType.class);
  }

  @Nullable
  public static XLineBreakpoint<XBreakpointProperties> findBreakpointAtLine(@NotNull final Project project, @NotNull final VirtualFile file, final int line) {
    // The lookup runs inside a read action and matches only breakpoints of the registered type.
    return ReadAction.compute(() -> XDebuggerManager.getInstance(project).getBreakpointManager().findBreakpointAtLine(getInstance(), file, line));
  }

  protected PhpLineBreakpointType() {
    // "php" is the type id; the editors provider serves the condition and expression editors.
    super("php", PhpBundle.message("debug.php.line.breakpoint.title"), new PhpDebuggerEditorsProvider());
  }

  @Override
  public boolean canPutAt(@NotNull VirtualFile file, int line, @NotNull Project project) {
    // Template files accept every line without looking at content; a line with no PHP counterpart
    // only turns invalid when the handler tries to register it.
    if (PhpTemplateLanguagePathMapper.isTemplateFile(file)) {
      return true;
    }

    if (!PhpFileType.INSTANCE.equals(file.getFileType()) &&
        !PhpRunUtil.isPhpScratch(project, file)) {
      return false;
    }

    // A file with no document cannot be inspected, so it gets no breakpoint.
    Document document = FileDocumentManager.getInstance().getDocument(file);
    return document != null && containsPhpElement(document, line, project);
  }

  private static boolean containsPhpElement(@NotNull Document document, int lineNumber, @NotNull Project project) {
    // A Ref holds the result because the lambda below cannot assign a local variable.
    final Ref<Boolean> result = Ref.create(false);
    // iterateLine keeps visiting elements while the callback returns true and stops at the first
    // false.
    XDebuggerUtil.getInstance().iterateLine(project, document, lineNumber, psiElement -> {
      if (psiElement instanceof PsiWhiteSpace ||
          PsiTreeUtil.getParentOfType(psiElement, PsiComment.class, false) != null) {
        return true;
      }

      // The element itself counts as an ancestor here; for "$a = 1;" the first such element sets
      // true and stops, while a line holding only "// note" ends false.
      if (PsiTreeUtil.getParentOfType(psiElement, PhpPsiElement.class, false) != null) {
        result.set(true);
        return false;
      }
      return true;
    });
    return result.get();
  }

  @Override
  public String getBreakpointsDialogHelpTopic() {
    return "reference.dialogs.breakpoints";
  }

  @Override
  public List<? extends AnAction> getAdditionalPopupMenuActions(@NotNull XLineBreakpoint<XBreakpointProperties> breakpoint,
                                                                @Nullable XDebugSession currentSession) {
    XSourcePosition position = breakpoint.getSourcePosition();
    // The debug process is asked only when there is a session, the breakpoint has a position and
    // the process is a PHP one; otherwise the default list is used.
    if (currentSession != null && position != null) {
      final XDebugProcess debugProcess = currentSession.getDebugProcess();
      if (debugProcess instanceof PhpDebugProcess) {
        return ((PhpDebugProcess)debugProcess).getAdditionalBreakpointPopupMenuActions(breakpoint);
      }
    }
    return super.getAdditionalPopupMenuActions(breakpoint, currentSession);
  }

}
