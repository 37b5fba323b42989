package com.jetbrains.php.lang.inspections.reference;

import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.WritableRefEntity;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClassImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefConstant;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefConstantImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElement;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElementImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefEntity;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefField;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefFieldImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefFileImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefFunction;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefFunctionImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethod;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethodImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefNamespace;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefNamespaceImpl;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;

import java.util.ArrayList;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PHP part of a reference graph: it makes the graph's element for each PHP file and declaration it is given, keeps
 * them, and links an element to the declarations that the references in its expressions resolve to.
 */
public class PhpRefManagerImpl implements PhpRefManager {
  private final RefManager myRefManager;
  private final PhpEntryPointsManager myEntryPointsManager;
  private final boolean myStructure;
  private final List<RefElement> myElements = new ArrayList<>();

  public PhpRefManagerImpl(@NotNull RefManager refManager, @NotNull PhpEntryPointsManager entryPointsManager, boolean structure) {
    myRefManager = refManager;
    myEntryPointsManager = entryPointsManager;
    myStructure = structure;
  }

  @NotNull
  @Override
  public PhpEntryPointsManager getEntryPointsManager() {
    return myEntryPointsManager;
  }

  /** In the structure view of the results, namespaces don't own their elements. */
  public boolean isStructure() {
    return myStructure;
  }

  @NotNull
  @Override
  public Key<PhpRefManager> getID() {
    return MANAGER;
  }

  /** The type names the entry points are stored under. */
  @Override
  public String getType(@NotNull RefEntity entity) {
    return entity instanceof PhpRefMethod ? "phpMethod" : entity instanceof PhpRefField ? "phpField" : entity instanceof PhpRefClass ? "phpClass"
         : entity instanceof PhpRefFunction ? "phpFunction" : entity instanceof PhpRefNamespace ? "phpNamespace"
         : entity instanceof PhpRefConstant ? "phpConst" : null;
  }

  /** The element of a PHP file, namespace, class, class member, function (a closure too) or constant; a member's owner is its class's element. */
  @Nullable
  @Override
  public synchronized RefElement createRefElement(@NotNull PsiElement element) {
    RefElement ref = null;
    if (element instanceof PhpFile) {
      ref = new PhpRefFileImpl((PsiFile)element, myRefManager);
    }
    else if (element instanceof PhpNamespace) {
      ref = new PhpRefNamespaceImpl((PhpNamespace)element, myRefManager);
    }
    else if (element instanceof PhpClass) {
      ref = new PhpRefClassImpl((PhpClass)element, myRefManager);
    }
    else if (element instanceof Method || element instanceof Field) {
      RefElement owner = myRefManager.getReference(((PhpClassMember)element).getContainingClass());
      if (owner instanceof PhpRefClass) {
        ref = element instanceof Method ? new PhpRefMethodImpl((PhpRefClass)owner, (Method)element, myRefManager)
                                        : new PhpRefFieldImpl((PhpRefClass)owner, (Field)element, myRefManager);
      }
    }
    else if (element instanceof Function) {
      PhpRefFunctionImpl function = new PhpRefFunctionImpl((Function)element, myRefManager);
      if (((Function)element).isClosure()) function.setClosure();
      ref = function;
    }
    else if (element instanceof Constant) {
      ref = new PhpRefConstantImpl((Constant)element, myRefManager);
    }
    if (ref != null) myElements.add(ref);
    return ref;
  }

  @Override
  public void onEntityInitialized(@NotNull RefElement refElement, @NotNull PsiElement psiElement) {
    if (refElement instanceof PhpRefElementImpl) ((PhpRefElementImpl)refElement).setInitialized(true);
  }

  /** An element that has built its references has had its body looked at. */
  @Override
  public void onReferencesBuild(@NotNull RefElement refElement) {
    if (refElement instanceof PhpRefElementImpl) ((PhpRefElementImpl)refElement).setTraversed();
  }

  /** The kept element of that type and external name, e.g. an entry point stored by an earlier run. */
  @Nullable
  @Override
  public synchronized RefEntity getReference(@NotNull String type, @NotNull String fqName) {
    return StreamEx.of(myElements).findFirst(element -> type.equals(getType(element)) && fqName.equals(element.getExternalName())).orElse(null);
  }

  @Override
  public synchronized void removeReference(@NotNull RefElement refElement) {
    myElements.remove(refElement);
  }

  /** Makes the element a child of the element of its nearest enclosing file or declaration, once. */
  public void attachToOuter(@Nullable PsiElement element, @NotNull RefElement refElement) {
    for (PsiElement parent = element == null ? null : element.getParent(); parent != null; parent = parent.getParent()) {
      RefElement outer = myRefManager.getReference(parent);
      if (outer instanceof WritableRefEntity) {
        if (!outer.getChildren().contains(refElement)) ((WritableRefEntity)outer).add(refElement);
        return;
      }
    }
  }

  /**
   * Links the element to what each reference in the expression, or in an expression inside it, resolves to (all its
   * targets when it has several); a new expression also reaches the class's constructor. A function or class declared
   * inside the expression is linked to as a whole: its own body is its own element's.
   */
  public void addReferences(@NotNull PhpRefEntity refFrom, @Nullable PsiElement expression) {
    if (expression == null) return;
    if (expression instanceof PhpReference) {
      ResolveResult[] results = ((PhpReference)expression).multiResolve(false);
      if (results.length == 0) addReference(refFrom, ((PhpReference)expression).resolve(), expression);
      for (ResolveResult result : results) addReference(refFrom, result.getElement(), expression);
    }
    if (expression instanceof NewExpression) {
      ClassReference classReference = ((NewExpression)expression).getClassReference();
      PsiElement phpClass = classReference == null ? null : classReference.resolve();
      if (phpClass instanceof PhpClass) addReference(refFrom, ((PhpClass)phpClass).getConstructor(), expression);
    }
    for (PsiElement child : expression.getChildren()) {
      if (child instanceof Function || child instanceof PhpClass) {
        addReference(refFrom, child, expression);
      }
      else {
        addReferences(refFrom, child);
      }
    }
  }

  private void addReference(@NotNull PhpRefEntity refFrom, @Nullable PsiElement target, @NotNull PsiElement from) {
    RefElement refWhat = myRefManager.getReference(target);
    if (refWhat instanceof PhpRefElement) {
      refFrom.addReference(refWhat, target, from, false, true, from instanceof PhpPsiElement ? (PhpPsiElement)from : null);
    }
  }
}
