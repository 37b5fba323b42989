// Stand-in for the host platform's FileViewProvider: only the members this code base calls.
package com.intellij.psi;

import com.intellij.lang.Language;

/** The PSI trees of one file, one a language; the stand-in keeps the file's own tree only. */
public class FileViewProvider {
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
}
