// Stand-in for the host platform's RefElement: only the members this code base calls.
package com.intellij.codeInspection.reference;

import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPsiElementPointer;
import java.util.Collection;

public interface RefElement extends RefEntity {
  PsiElement getPsiElement();

  SmartPsiElementPointer getPointer();

  boolean isReachable();

  boolean isReferenced();

  Collection<RefElement> getOutReferences();

  Collection<RefElement> getInReferences();

  boolean isEntry();

  boolean isPermanentEntry();
}
