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
  /**
   * Calls no processor and returns true, and getValues and processAllKeys below likewise find
   * nothing, unlike the platform's index, which reads stored data.
   */
  public <K, V> boolean processValues(ID<K, V> indexId, K dataKey, com.intellij.openapi.vfs.VirtualFile inFile,
                                      ValueProcessor<? super V> processor, com.intellij.psi.search.GlobalSearchScope filter) {
    return true;
  }

  @org.jetbrains.annotations.NotNull
  public <K, V> java.util.List<V> getValues(@org.jetbrains.annotations.NotNull ID<K, V> indexId, @org.jetbrains.annotations.NotNull K dataKey,
                                            @org.jetbrains.annotations.NotNull com.intellij.psi.search.GlobalSearchScope filter) {
    return java.util.Collections.emptyList();
  }

  public <K> boolean processAllKeys(@org.jetbrains.annotations.NotNull ID<K, ?> indexId, @org.jetbrains.annotations.NotNull com.intellij.util.Processor<? super K> processor,
                                    @org.jetbrains.annotations.Nullable com.intellij.openapi.project.Project project) {
    return true;
  }
}
