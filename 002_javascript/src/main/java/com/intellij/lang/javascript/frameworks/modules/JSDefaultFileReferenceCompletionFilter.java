/*
 * Filters the file-system items offered by file-reference completion. value accepts an item only
 * if it passes three tests: its name does not start with a dot, it is not a directory named in
 * JSLibraryUtil.LIBRARY_DIR_NAMES, and its virtual file is not the one taken from the context
 * element at construction.
 */
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ArrayUtil;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class JSDefaultFileReferenceCompletionFilter implements Condition<PsiFileSystemItem> {
  @Nullable protected final VirtualFile myFile;

  public JSDefaultFileReferenceCompletionFilter(final @Nullable PsiElement context) {
    // This is null when the context is null or has no virtual file; value then rejects only items
    // whose own virtual file is also null.
    myFile = PsiUtilCore.getVirtualFile(context);
  }

  // Hides dot-files, library directories and the file the completion is invoked from
  @Override
  public boolean value(final PsiFileSystemItem el) {
    final String name = el.getName();
    // The library-name test applies only to directories, so a plain file with such a name is still
    // offered.
    return !StringUtil.startsWithChar(name, '.') &&
           (!el.isDirectory() || !ArrayUtil.contains(name, JSLibraryUtil.LIBRARY_DIR_NAMES)) &&
           !Objects.equals(myFile, el.getVirtualFile());
  }
}
