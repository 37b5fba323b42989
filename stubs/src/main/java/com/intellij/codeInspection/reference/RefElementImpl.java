// Stand-in for the host platform's RefElementImpl: only the members this code base calls.
package com.intellij.codeInspection.reference;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPsiElementPointer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import java.util.ArrayList;
import java.util.Collection;

public abstract class RefElementImpl extends RefEntityImpl implements RefElement {
  private static final long IS_ENTRY = 0x1;
  private static final long IS_PERMANENT_ENTRY = 0x2;
  private static final long IS_REACHABLE = 0x4;
  private final PsiElement myElement;

  protected RefElementImpl(@NotNull String name, @NotNull RefElement owner) {
    super(name, owner.getRefManager());
    myElement = null;
  }

  protected RefElementImpl(@NotNull String name, @NotNull PsiElement element, @NotNull RefManager manager) {
    super(name, manager);
    myElement = element;
  }

  @NotNull
  @Override
  public RefManagerImpl getRefManager() {
    return (RefManagerImpl)super.getRefManager();
  }

  @Override
  public PsiElement getPsiElement() {
    return myElement;
  }

  @Override
  public SmartPsiElementPointer getPointer() {
    return myElement == null ? null : com.intellij.psi.SmartPointerManager.createPointer(myElement);
  }

  @Nullable
  public PsiFile getContainingFile() {
    return myElement == null ? null : myElement.getContainingFile();
  }

  @Override
  public boolean isValid() {
    return myElement == null || myElement.isValid();
  }

  @Override
  public boolean isReachable() {
    return checkFlag(IS_REACHABLE);
  }

  public void setReachable(boolean reachable) {
    setFlag(reachable, IS_REACHABLE);
  }

  @Override
  public boolean isReferenced() {
    return false;
  }

  public boolean hasSuspiciousCallers() {
    return false;
  }

  public boolean isSuspicious() {
    return false;
  }

  public boolean isSuppressed(@NotNull String... toolIds) {
    return false;
  }

  @Override
  public Collection<RefElement> getOutReferences() {
    return new ArrayList<>();
  }

  @Override
  public Collection<RefElement> getInReferences() {
    return new ArrayList<>();
  }

  public void addInReference(RefElement refElement) {
  }

  public void addOutReference(RefElement refElement) {
  }

  @Override
  public boolean isEntry() {
    return checkFlag(IS_ENTRY);
  }

  public void setEntry(boolean entry) {
    setFlag(entry, IS_ENTRY);
  }

  @Override
  public boolean isPermanentEntry() {
    return checkFlag(IS_PERMANENT_ENTRY);
  }

  public void setPermanentEntry(boolean permanentEntry) {
    setFlag(permanentEntry, IS_PERMANENT_ENTRY);
  }

  public void buildReferences() {
  }

  public void referenceRemoved() {
  }

  @Nullable
  public String getURL() {
    return null;
  }
}
