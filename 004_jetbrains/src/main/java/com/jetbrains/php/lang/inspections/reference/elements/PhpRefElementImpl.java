/*
 * Base node for PHP elements in the inspection reference graph, built on the platform's
 * RefElementImpl. Outgoing links are recorded by addReference, which also marks the target. A file
 * target takes this element as an in-reference directly, while an element target goes through
 * markReferenced, so in-edges and out-edges stay paired and the manager is told of each one. Extra
 * state lives in bit flags read and written through checkFlag/setFlag, and in a PhpDoc reference
 * list created on first use. isSuspiciousRecursive walks in-references backwards to see whether
 * every chain of callers loops back to this element.
 */
package com.jetbrains.php.lang.inspections.reference.elements;

import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefElementImpl;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.WritableRefEntity;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.Stack;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.lang.inspections.reference.PhpRefManager;
import com.jetbrains.php.lang.inspections.reference.PhpRefManagerImpl;
import com.jetbrains.php.lang.inspections.reference.visitors.PhpExpressionVisitor;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpRefElementImpl extends RefElementImpl implements PhpRefElement, PhpRefEntity {

  /**
   * Bit masks in the inherited flag word. PhpRefFieldImpl uses higher bits (0x10000 and up) in the
   * same word, so any new mask must not collide with either set.
   */
  private static final int IS_INITIALIZED = 0x200;
  private static final int IS_FROM_COMMON = 0x400;
  private static final int IS_TRAVERSED = 0x800;
  /**
   * Stays null until the first addPhpDocReference call, and is guarded by this object's monitor.
   */
  private List<RefElement> myPhpDocReferences;


  protected PhpRefElementImpl(@NotNull String elemName, @NotNull PhpRefElement owner) {
    super(elemName, owner);
  }

  protected PhpRefElementImpl(@NotNull String elemName, @NotNull PhpPsiElement psi, @NotNull RefManager manager) {
    super(elemName, psi, manager);
  }

  @Override
  public void buildReferences() {
    // Only elements backed by a PhpPsiElement are attached to their enclosing reference and
    // announced to manager listeners; for any other element nothing happens.
    PhpPsiElement phpElement = getPhpElement(PhpPsiElement.class);
    if (phpElement != null) {
      PhpRefUtil.attachRefToOuter(getRefManager(), phpElement, this);
      getRefManager().fireBuildReferences(this);
    }
  }

  public boolean wasNotCalled() {
    return getInReferences().isEmpty();
  }

  @Override
  public boolean wasCalled() {
    return getInReferences().size() > 0;
  }

  /**
   * True when every chain of callers leads back to this element and nowhere else. For example,
   * with A called only by B and B called only by A, the result is true. If B is also called by a C
   * that nobody calls, C fails the wasNotCalled check and the result is false.
   */
  public boolean isSuspiciousRecursive() {
    return isCalledOnlyFrom(this, new Stack<>());
  }

  /**
   * refElement stays the starting element through the whole recursion, and callStack holds the
   * elements on the current path so that cycles end.
   */
  private boolean isCalledOnlyFrom(PhpRefElement refElement, Stack<PhpRefElement> callStack) {
    // Reaching an element that is already on the stack closes a cycle, and it counts as a match
    // only when the cycle returns to the starting element.
    if (callStack.contains(this)) {
      return refElement == this;
    }
    // A chain that ends in an element with no callers reaches code outside the cycle, so the
    // answer is false.
    if (wasNotCalled()) {
      return false;
    }
    if (refElement instanceof PhpRefMethod) {
      PhpRefMethod refMethod = (PhpRefMethod)refElement;
      boolean superWasCalled = refMethod.getSuperMethods().stream().anyMatch(PhpRefElement::wasCalled);
      if (superWasCalled) {
        // a call of super method is evidence that refMethod is used
        // as a result the refElement method cannot be considered as a suspicious recursive method
        return false;
      }
      // For a constructor whose out-references are all unreachable, the chain counts as
      // recursion-only at once. This includes a constructor with no out-references, since
      // unreachable starts as true.
      if (refMethod.isConstructor()) {
        boolean unreachable = true;
        for (RefElement refOut : refMethod.getOutReferences()) {
          unreachable &= !refOut.isReachable();
        }
        if (unreachable) {
          return true;
        }
      }
    }
    // Push before visiting callers and pop on every exit, so the stack only ever holds the current
    // path.
    callStack.push(this);
    for (RefElement refCaller : getInReferences()) {
      // A caller that is not a PhpRefElementImpl cannot be followed, so it makes the result false.
      if (refCaller instanceof PhpRefElementImpl && ((PhpRefElementImpl)refCaller).isCalledOnlyFrom(refElement, callStack)) {
        continue;
      }
      callStack.pop();
      return false;
    }
    callStack.pop();
    return true;
  }

  @Override
  public boolean isInitialized() {
    return checkFlag(IS_INITIALIZED);
  }

  public void setInitialized(boolean initialized) {
    setFlag(initialized, IS_INITIALIZED);
  }

  @Override
  public boolean isTraversed() {
    return checkFlag(IS_TRAVERSED);
  }

  public void setTraversed() {
    setFlag(true, IS_TRAVERSED);
  }

  @Override
  public boolean isFromCommon() {
    return checkFlag(IS_FROM_COMMON);
  }

  public void setFromCommon(boolean fromLibrary) {
    setFlag(fromLibrary, IS_FROM_COMMON);
  }

  /**
   * Called on the target of a reference: records refFrom as an incoming link, then notifies the
   * manager with the read/write flags and the expression.
   */
  protected void markReferenced(RefElementImpl refFrom, PsiElement psiFrom, PsiElement psiWhat, boolean forWriting, boolean forReading,
                                PhpPsiElement expressionFrom) {

    addInReference(refFrom);
    getRefManager().fireNodeMarkedReferenced(this, refFrom, false, forReading, forWriting, expressionFrom);
  }

  @NotNull
  PhpRefManager getPhpRefManager() {
    return (PhpRefManager)getRefManager().getExtension(PhpRefManager.MANAGER);
  }

  /**
   * Null targets are ignored. For a parameter target, the write flag and the read flag are
   * reported separately, so a use that both writes and reads calls paramReferenced twice, first
   * with true and then with false.
   */
  @Override
  public void addReference(@Nullable RefElement refWhat,
                           @Nullable PsiElement psiWhat,
                           @Nullable PsiElement from,
                           boolean wasUsedForWriting,
                           boolean wasUsedForReading,
                           @Nullable PhpPsiElement expression) {
    if (refWhat != null) {
      if (refWhat instanceof PhpRefParameter) {
        if (wasUsedForWriting) {
          ((PhpRefParameter)refWhat).paramReferenced(true);
        }
        if (wasUsedForReading) {
          ((PhpRefParameter)refWhat).paramReferenced(false);
        }
      }
      // The out-edge is stored on this element before the target is asked to record the matching
      // in-edge.
      addOutReference(refWhat);
      markInReference(refWhat, psiWhat, from, wasUsedForWriting, wasUsedForReading, expression);
    }
  }

  protected void markInReference(@NotNull RefElement refWhat,
                                 @Nullable PsiElement psiWhat,
                                 @Nullable PsiElement from,
                                 boolean forWriting,
                                 boolean forReading,
                                 @Nullable PhpPsiElement expression) {
    // A file target takes the in-reference directly and fires the two-argument event. A target
    // that is neither a file nor a PHP element keeps only the out-edge added by addReference.
    if (refWhat instanceof PhpRefFileImpl) {
      ((PhpRefFileImpl)refWhat).addInReference(this);
      getRefManager().fireNodeMarkedReferenced(psiWhat, from);
    }
    else if (refWhat instanceof PhpRefElementImpl) {
      ((PhpRefElementImpl)refWhat).markReferenced(this, from, psiWhat, forWriting, forReading, expression);
    }
  }

  @Override
  public void referenceRemoved() {
    super.referenceRemoved();
    // When the removed element is an entry point, it is also taken out of the PHP manager's entry
    // points manager.
    if (isEntry()) {
      getPhpRefManager().getEntryPointsManager().removeEntryPoint(this);
    }
  }

  /**
   * Hook for subclasses that does nothing here; PhpRefFieldImpl overrides it to link super fields.
   */
  protected void initialize() {}

  /**
   * Only scope holders are walked. Each direct child gets the same PhpExpressionVisitor built
   * around referenceBuilder, so the consumer decides what each expression contributes.
   */
  protected void buildReferencesInside(@NotNull Consumer<? super PhpPsiElement> referenceBuilder) {
    PhpPsiElement myElement = getPhpElement();
    if (myElement instanceof PhpScopeHolder) {
      PhpExpressionVisitor visitor = new PhpExpressionVisitor(referenceBuilder);
      for (PsiElement child : myElement.getChildren()) {
        child.accept(visitor);
      }
    }
  }

  protected void buildInnerReference(@NotNull PhpPsiElement innerExpressionOutRef) {
    // When the element is not a scope holder the request is ignored and no edge is added.
    PhpScopeHolder myScope = ObjectUtils.tryCast(getPhpElement(), PhpScopeHolder.class);
    if (myScope != null) {
      PhpRefUtil.addReferencesTo(myScope, this, innerExpressionOutRef);
    }
  }

  @Nullable
  protected <T extends PhpPsiElement> T getPhpElement(Class<T> classToCast) {
    // Returns null both when there is no PSI element and when the PSI element is of another type.
    return ObjectUtils.tryCast(getPsiElement(), classToCast);
  }

  @Override
  @Nullable
  public WritableRefEntity getOwner() {
    WritableRefEntity owner = super.getOwner();
    // A namespace owner is hidden (null) while the manager is in structure mode; any other owner
    // is returned unchanged.
    if (owner instanceof PhpRefNamespace) {
      return ((PhpRefManagerImpl)getPhpRefManager()).isStructure() ? null : owner;
    }
    return owner;
  }

  @Override
  @NotNull
  public synchronized Collection<RefElement> getPhpDocReferences() {
    // Returns a shared empty list when nothing has been added, so callers should not modify the
    // result.
    return ObjectUtils.notNull(myPhpDocReferences, ContainerUtil.emptyList());
  }

  public synchronized void addPhpDocReference(@NotNull PhpRefElement refElement) {
    // The list is created on first use, and the contains check keeps entries unique at the cost of
    // a linear scan.
    myPhpDocReferences = ObjectUtils.chooseNotNull(myPhpDocReferences, ContainerUtil.newSmartList());
    if (!myPhpDocReferences.contains(refElement)) {
      myPhpDocReferences.add(refElement);
    }
  }
}
