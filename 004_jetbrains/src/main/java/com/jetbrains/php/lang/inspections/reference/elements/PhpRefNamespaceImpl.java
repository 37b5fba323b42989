/*
 * Reference-graph node for a PHP namespace, keyed by its fully qualified name. On creation it
 * registers itself with the manager's project entity. It is never suspicious and builds no
 * references, so it only groups other elements. Lookup from an external name takes the first
 * namespace the index returns for that name.
 */
package com.jetbrains.php.lang.inspections.reference.elements;

import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.RefManagerImpl;
import com.intellij.codeInspection.reference.RefProjectImpl;
import com.intellij.codeInspection.reference.RefVisitor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.inspections.reference.visitors.PhpRefVisitor;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpRefNamespaceImpl extends PhpRefElementImpl implements PhpRefNamespace {

  public PhpRefNamespaceImpl(final PhpNamespace namespace, RefManager manager) {
    // The cast assumes the manager's project node is a RefProjectImpl. Otherwise construction
    // fails with a ClassCastException.
    super(namespace.getFQN(), namespace, manager);
    ((RefProjectImpl)manager.getRefProject()).add(this);
  }

  @Override
  @Nullable
  public PhpNamespace getPhpElement() {
    return getPhpElement(PhpNamespace.class);
  }

  @Override
  public boolean isSuspicious() {
    return false;
  }

  @Override 
  public void buildReferences() {
  }

  @Override
  public void accept(@NotNull RefVisitor visitor) {
    if (visitor instanceof PhpRefVisitor) {
      ApplicationManager.getApplication().runReadAction(() -> ((PhpRefVisitor)visitor).visitRefNamespace(this));
    }
    else {
      super.accept(visitor);
    }
  }

  @Nullable
  public static RefEntity namespaceFromExternalName(@NotNull RefManagerImpl manager, @NotNull String name) {
    // An empty index lookup passes null on to getReferenceEx.
    return PhpRefUtil.getReferenceEx(ContainerUtil.getFirstItem(PhpIndex.getInstance(manager.getProject()).getNamespacesByName(name)), manager);
  }
}
