// Stand-in for the host platform's RefElementImpl: only the members this code base calls.
package com.intellij.codeInspection.reference;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPsiElementPointer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class RefElementImpl extends RefEntityImpl implements RefElement {
  private static final long IS_ENTRY = 0x1;
  private static final long IS_PERMANENT_ENTRY = 0x2;
  private static final long IS_REACHABLE = 0x4;
  private final PsiElement myElement;
  private final Set<RefElement> myOutReferences = new LinkedHashSet<>();
  private final Set<RefElement> myInReferences = new LinkedHashSet<>();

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
    return !getInReferences().isEmpty();
  }

  public boolean hasSuspiciousCallers() {
    for (RefElement refCaller : getInReferences()) {
      if (refCaller instanceof RefElementImpl && ((RefElementImpl)refCaller).isSuspicious()) return true;
    }
    return false;
  }

  public boolean isSuspicious() {
    return !isReachable();
  }

  public boolean isSuppressed(@NotNull String... toolIds) {
    return false;
  }

  @Override
  public synchronized Collection<RefElement> getOutReferences() {
    return myOutReferences;
  }

  @Override
  public synchronized Collection<RefElement> getInReferences() {
    return myInReferences;
  }

  public synchronized void addInReference(RefElement refElement) {
    if (refElement != null) myInReferences.add(refElement);
  }

  public synchronized void addOutReference(RefElement refElement) {
    if (refElement != null) myOutReferences.add(refElement);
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
    WritableRefEntity owner = getOwner();
    if (owner != null) owner.removeChild(this);
    for (RefElement refCallee : getOutReferences()) {
      refCallee.getInReferences().remove(this);
    }
    for (RefElement refCaller : getInReferences()) {
      refCaller.getOutReferences().remove(this);
    }
  }

  /** The element's place as the URL of its file with the offset as the reference, or null without a file. */
  @Nullable
  public String getURL() {
    PsiFile file = getContainingFile();
    com.intellij.openapi.vfs.VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    return virtualFile == null || myElement == null ? null : virtualFile.getUrl() + "#" + myElement.getTextOffset();
  }
}
