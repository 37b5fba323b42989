// Stand-in for the PHP plug-in's PhpPBMetaBuilderLegacy, the reader of the older meta-file format: reads nothing.
package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class PhpPBMetaBuilderLegacy {
  public static Map<String, Map<String, String>> getMap(Collection<PsiFile> files) {
    return Collections.emptyMap();
  }
}
