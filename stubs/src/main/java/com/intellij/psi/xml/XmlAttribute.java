// Stand-in for the host platform's XmlAttribute: only the members this code base calls.
package com.intellij.psi.xml;

import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.Nullable;

public interface XmlAttribute extends PsiNamedElement {
  @Nullable
  String getValue();
}
