// Stand-in for the host platform's FileViewProvider: only the members this code base calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** The PSI trees of one file, one a language; the stand-in keeps the file's own tree only. */
public class FileViewProvider {
  /** The files of the disk that trees made from text were written to. */
  private static final Map<PsiFile, VirtualFile> ourFiles = Collections.synchronizedMap(new WeakHashMap<>());

  private final PsiFile myFile;

  public FileViewProvider(PsiFile file) {
    myFile = file;
  }

  /** The language of the file's own tree. */
  public Language getBaseLanguage() {
    return myFile.getLanguage();
  }

  /** The tree of the given language; the stand-in builds no trees for other languages. */
  public PsiFile getPsi(Language language) {
    return null;
  }

  /** The file of the disk that the tree stands for, or null for a tree made from text only. */
  public VirtualFile getVirtualFile() {
    return ourFiles.get(myFile);
  }

  /** The tree that stands for the file of the disk, or null when none does. */
  public static PsiFile findTree(VirtualFile virtualFile) {
    synchronized (ourFiles) {
      for (Map.Entry<PsiFile, VirtualFile> entry : ourFiles.entrySet()) {
        if (entry.getValue().equals(virtualFile)) return entry.getKey();
      }
    }
    return null;
  }

  /** The tree now stands for the file of the disk, e.g. once it is written into a directory. */
  static void bind(PsiFile file, VirtualFile virtualFile) {
    ourFiles.put(file, virtualFile);
  }
}
