// Stand-in for the host platform's DefaultFileTypeSpecificInputFilter: only the members this code base calls.
package com.intellij.util.indexing;

public class DefaultFileTypeSpecificInputFilter implements FileBasedIndex.InputFilter {
  private final java.util.List<com.intellij.openapi.fileTypes.FileType> myFileTypes;

  public DefaultFileTypeSpecificInputFilter(com.intellij.openapi.fileTypes.FileType... fileTypes) {
    myFileTypes = java.util.Arrays.asList(fileTypes);
  }

  @Override
  public boolean acceptInput(@org.jetbrains.annotations.NotNull com.intellij.openapi.vfs.VirtualFile file) {
    return myFileTypes.contains(file.getFileType());
  }
}
