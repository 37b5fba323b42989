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
  private final Set<RefElement> myInReferences = new LinkedHashSet<>();
  private final Set<RefElement> myOutReferences = new LinkedHashSet<>();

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

  /** Something in the graph refers to it. */
  @Override
  public boolean isReferenced() {
    return !getInReferences().isEmpty();
  }

  public boolean hasSuspiciousCallers() {
    return false;
  }

  /** Possibly unused: no entry point reaches it (before reachability is worked out, nothing is reached). */
  public boolean isSuspicious() {
    return !isReachable();
  }

  public boolean isSuppressed(@NotNull String... toolIds) {
    return false;
  }

  /** The elements it refers to. */
  @Override
  public synchronized Collection<RefElement> getOutReferences() {
    return myOutReferences;
  }

  /** The elements that refer to it. */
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

  /** Called by the graph once the element is made, before its references are built. */
  protected void initialize() {
  }

  public void buildReferences() {
  }

  /** The element leaves the graph: the elements it refers to, and those that refer to it, forget it. */
  public void referenceRemoved() {
    for (RefElement refWhat : getOutReferences().toArray(new RefElement[0])) {
      if (refWhat instanceof RefElementImpl) ((RefElementImpl)refWhat).getInReferences().remove(this);
    }
    for (RefElement refFrom : getInReferences().toArray(new RefElement[0])) {
      if (refFrom instanceof RefElementImpl) ((RefElementImpl)refFrom).getOutReferences().remove(this);
    }
  }

  @Nullable
  public String getURL() {
    return null;
  }
}
