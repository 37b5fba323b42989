// Stand-in for the PHP plug-in's PhpConstantNameIndex: only the members this code base calls.
package com.jetbrains.php.lang.psi.stubs.indexes;

import com.intellij.util.indexing.FileBasedIndex;
import com.jetbrains.php.lang.PhpFileType;

public class PhpConstantNameIndex {
  /** Accepts the files of the PHP file type. */
  public static final FileBasedIndex.InputFilter PHP_INPUT_FILTER = file -> file.getFileType() == PhpFileType.INSTANCE;
}
