// Stand-in for the PHP plug-in's PhpNamedElementDocSource: only the members this code base calls.
package com.jetbrains.php.lang.documentation;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

/** Writes documentation text for named elements; the stand-in writes names as plain text. */
public class PhpNamedElementDocSource {
  public static void appendLink(StringBuilder buf, String fqn, String namespaceName) {
    buf.append(fqn);
  }

  public static void appendType(StringBuilder buf, PhpType type, String namespaceName, Project project) {
    buf.append(type.toStringRelativized(namespaceName));
  }
}
