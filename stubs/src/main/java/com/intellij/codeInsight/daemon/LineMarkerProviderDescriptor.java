// Stand-in for the host platform's LineMarkerProviderDescriptor: only the members this code base calls.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

public abstract class LineMarkerProviderDescriptor {
  public abstract LineMarkerInfo getLineMarkerInfo(PsiElement element);

  public void collectSlowLineMarkers(List<PsiElement> elements, Collection<LineMarkerInfo> result) {
  }

  public abstract String getName();

  public Icon getIcon() {
    return null;
  }
}
