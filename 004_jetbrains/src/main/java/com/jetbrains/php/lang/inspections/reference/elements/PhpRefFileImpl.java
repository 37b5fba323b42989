/*
 * Reference-graph node for a PHP source file. The constructor places PhpFile nodes under their
 * module node, or under the project node when no module is found. buildReferences records an edge
 * from the file to each expression found at file scope, then fires the manager's build event.
 * addReference pairs each out-edge with an in-edge on the target element.
 */
package com.jetbrains.php.lang.inspections.reference.elements;

import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefFileImpl;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.RefModule;
import com.intellij.codeInspection.reference.RefProjectImpl;
import com.intellij.codeInspection.reference.RefVisitor;
import com.intellij.codeInspection.reference.WritableRefEntity;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.lang.inspections.reference.visitors.PhpExpressionVisitor;
import com.jetbrains.php.lang.inspections.reference.visitors.PhpRefVisitor;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpRefFileImpl extends RefFileImpl implements PhpRefEntity {

  @Nullable
  private final RefModule myRefModule;

  public PhpRefFileImpl(PsiFile elem, RefManager manager) {
    super(elem, manager);
    // May be null when the file belongs to no module.
    myRefModule = manager.getRefModule(ModuleUtilCore.findModuleForPsiElement(elem));
    //noinspection ConstantConditions
    if (elem instanceof PhpFile) {
      if (myRefModule != null) {
        ((WritableRefEntity)myRefModule).add(this);
      }
      else {
        ((RefProjectImpl)manager.getRefProject()).add(this);
      }
    }
  }

  @Override
  public void accept(@NotNull RefVisitor visitor) {
    if (visitor instanceof PhpRefVisitor) {
      ApplicationManager.getApplication().runReadAction((Runnable)() -> ((PhpRefVisitor)visitor).visitRefFile(this));
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  public void buildReferences() {
    PsiFile file = (PsiFile)getPsiElement();
    if (file instanceof PhpFile) {
      // Every expression the visitor yields at file scope becomes a reference from this file, with
      // the PhpFile given as the scope.
      PhpExpressionVisitor visitor = new PhpExpressionVisitor(fileScopeExpression -> {
        PhpRefUtil.addReferencesTo((PhpFile)file, this, fileScopeExpression);
      });
      for (PsiElement child : file.getChildren()) {
        child.accept(visitor);
      }
      final InjectedLanguageManager injectedLanguageManager = InjectedLanguageManager.getInstance(file.getProject());
      // Cached injected-language data for the file is cleared once the walk over its children is
      // done.
      injectedLanguageManager.dropFileCaches(file);
    }
    // The build event fires for every file node, whether or not it is a PHP file.
    getRefManager().fireBuildReferences(this);
  }

  @Nullable
  public RefModule getModule() {
    return myRefModule;
  }

  @Override
  public void addReference(@Nullable RefElement refWhat,
                           @Nullable PsiElement psiWhat,
                           @Nullable PsiElement from,
                           boolean wasUsedForWriting,
                           boolean wasUsedForReading,
                           @Nullable PhpPsiElement expression) {
    // Null targets are ignored, and a non-null target must be a PhpRefElementImpl or the cast
    // throws. Unlike PhpRefElementImpl.addReference, there is no read/write bookkeeping for
    // parameters here.
    if (refWhat != null) {
      addOutReference(refWhat);
      ((PhpRefElementImpl)refWhat).markReferenced(this, from, psiWhat, wasUsedForWriting, wasUsedForReading, expression);
    }
  }
}
