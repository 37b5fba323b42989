// Stand-in for the host platform's FileBasedIndex: only the members this code base calls.
package com.intellij.util.indexing;

public class FileBasedIndex {
  @FunctionalInterface
  public interface InputFilter {
    boolean acceptInput(@org.jetbrains.annotations.NotNull com.intellij.openapi.vfs.VirtualFile file);
  }

  private static final FileBasedIndex INSTANCE = new FileBasedIndex();

  public static FileBasedIndex getInstance() {
    return INSTANCE;
  }
  public interface ValueProcessor<V> {
    boolean process(com.intellij.openapi.vfs.VirtualFile file, V value);
  }
  public <K, V> boolean processValues(ID<K, V> indexId, K dataKey, com.intellij.openapi.vfs.VirtualFile inFile,
                                      ValueProcessor<? super V> processor, com.intellij.psi.search.GlobalSearchScope filter) {
    return true;
  }
}
