// Stand-in for the host platform's XDebuggerUtil: only the members this code base calls.
package com.intellij.xdebugger;

import org.jetbrains.annotations.NotNull;
import com.intellij.openapi.vfs.VirtualFile;
public class XDebuggerUtil {
  private static final XDebuggerUtil ourInstance = new XDebuggerUtil();

  public static XDebuggerUtil getInstance() {
    return ourInstance;
  }

  /** Hands the elements of a line to the processor; the stand-in host has no PSI for documents. */
  public void iterateLine(@NotNull com.intellij.openapi.project.Project project, @NotNull com.intellij.openapi.editor.Document document, int lineNumber,
                          @NotNull com.intellij.util.Processor<? super com.intellij.psi.PsiElement> processor) {
  }

  /** A position on a line of a file. */
  public XSourcePosition createPosition(@NotNull VirtualFile file, int line) {
    return new XSourcePosition() {
      @Override
      public int getLine() {
        return line;
      }

      @NotNull
      @Override
      public VirtualFile getFile() {
        return file;
      }

      @Override
      public String toString() {
        return file.getPath() + ":" + line;
      }
    };
  }
}
