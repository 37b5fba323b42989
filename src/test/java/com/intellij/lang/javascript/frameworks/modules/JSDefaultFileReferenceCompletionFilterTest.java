/*
 * Checks the file-reference completion filter. The filter is built around the file being edited
 * and then asked, for each candidate item, whether to show it. A helper builds minimal file-system
 * items from a name, a directory flag and a virtual file, which are the only values these items
 * answer with.
 */
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.testFramework.LightVirtualFile;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JSDefaultFileReferenceCompletionFilterTest {
  /**
   * Only the name, the directory flag and the virtual file are overridden, so each item carries
   * exactly those three values.
   */
  private static PsiFileSystemItem item(String name, boolean directory, VirtualFile file) {
    return new PsiFileSystemItem() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public boolean isDirectory() {
        return directory;
      }

      @Override
      public VirtualFile getVirtualFile() {
        return file;
      }
    };
  }

  @Test
  public void hidesDotFilesLibraryDirectoriesAndTheCurrentFile() {
    VirtualFile current = new LightVirtualFile("main.js");
    JSDefaultFileReferenceCompletionFilter filter = new JSDefaultFileReferenceCompletionFilter(item("main.js", false, current));

    assertFalse(filter.value(item(".eslintrc.js", false, new LightVirtualFile(".eslintrc.js"))));
    assertFalse(filter.value(item("node_modules", true, new LightVirtualFile("node_modules"))));
    // This is the same virtual file instance the filter was built on, so the item counts as the
    // current file and is hidden.
    assertFalse(filter.value(item("main.js", false, current)));
    assertTrue(filter.value(item("util.js", false, new LightVirtualFile("util.js"))));
  }

  @Test
  public void libraryNameHidesOnlyDirectories() {
    // With no current file, nothing is hidden for being the current one, and a plain file with the
    // library directory's name stays visible.
    JSDefaultFileReferenceCompletionFilter filter = new JSDefaultFileReferenceCompletionFilter(null);
    assertTrue(filter.value(item("node_modules", false, new LightVirtualFile("node_modules"))));
  }
}
