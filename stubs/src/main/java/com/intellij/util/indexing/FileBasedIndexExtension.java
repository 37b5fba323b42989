// Stand-in for the host platform's FileBasedIndexExtension: only the members this code base calls.
package com.intellij.util.indexing;

public abstract class FileBasedIndexExtension<K, V> {
  public abstract ID<K, V> getName();

  public abstract DataIndexer<K, V, FileContent> getIndexer();

  public abstract com.intellij.util.io.KeyDescriptor<K> getKeyDescriptor();

  public abstract com.intellij.util.io.DataExternalizer<V> getValueExternalizer();

  public abstract FileBasedIndex.InputFilter getInputFilter();

  public abstract boolean dependsOnFileContent();

  public abstract int getVersion();
}
