// Stand-in for the host platform's UsageInfo: only the members this code base calls.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

/**
 * Offsets are ignored and no text range is kept, unlike the platform's UsageInfo, which records
 * it.
 */
public class UsageInfo {
  public static final UsageInfo[] EMPTY_ARRAY = new UsageInfo[0];

  private final PsiElement myElement;
  private final PsiReference myReference;
  private final boolean myNonCodeUsage;

  public UsageInfo(PsiElement element) {
    this(element, false);
  }

  public UsageInfo(PsiElement element, boolean isNonCodeUsage) {
    myElement = element;
    myReference = null;
    myNonCodeUsage = isNonCodeUsage;
  }

  public UsageInfo(PsiElement element, int startOffset, int endOffset, boolean isNonCodeUsage) {
    this(element, isNonCodeUsage);
  }

  public UsageInfo(PsiReference reference) {
    myElement = reference.getElement();
    myReference = reference;
    myNonCodeUsage = false;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public PsiReference getReference() {
    return myReference;
  }

  public PsiFile getFile() {
    return myElement == null ? null : myElement.getContainingFile();
  }

  public boolean isNonCodeUsage() {
    return myNonCodeUsage;
  }
}
