// Stand-in for the host platform's RefManagerImpl: only the members this code base calls.
package com.intellij.codeInspection.reference;

import com.intellij.analysis.AnalysisScope;
import com.intellij.codeInspection.lang.InspectionExtensionsFactory;
import com.intellij.codeInspection.lang.RefManagerExtension;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RefManagerImpl implements RefManager {
  private final Project myProject;
  private final AnalysisScope myScope;
  private final RefProjectImpl myRefProject;
  private final List<RefManagerExtension<?>> myExtensions = new ArrayList<>();
  /** The graph's elements by their PSI, in the order they were made. */
  private final Map<PsiElement, RefElement> myRefTable = new LinkedHashMap<>();

  /** The graph of a run over the scope, with each language's part that the registered inspection extensions give. */
  public RefManagerImpl(@NotNull Project project, @Nullable AnalysisScope scope) {
    myProject = project;
    myScope = scope;
    myRefProject = new RefProjectImpl(this);
    for (InspectionExtensionsFactory factory : InspectionExtensionsFactory.EP_NAME.getExtensionList()) {
      RefManagerExtension<?> extension = factory.createRefManagerExtension(this);
      if (extension != null) myExtensions.add(extension);
    }
  }

  @NotNull
  @Override
  public Project getProject() {
    return myProject;
  }

  @Nullable
  @Override
  public AnalysisScope getScope() {
    return myScope;
  }

  @NotNull
  @Override
  public RefEntity getRefProject() {
    return myRefProject;
  }

  /**
   * Builds the graph of the scope: the element that a language's part makes for each PSI element of the scope's files,
   * then the references of each element in the scope, also of those made meanwhile.
   */
  public void findAllDeclarations() {
    if (myScope == null) return;
    myScope.accept(new PsiElementVisitor() {
      @Override
      public void visitFile(@NotNull PsiFile file) {
        visitElement(file);
      }

      @Override
      public void visitElement(@NotNull PsiElement element) {
        getReference(element);
        for (PsiElement child : element.getChildren()) visitElement(child);
      }
    });
    int built = 0;
    for (List<RefElement> refs = elements(); built < refs.size(); refs = elements()) {
      for (RefElement ref : refs.subList(built, refs.size())) {
        if (belongsToScope(ref.getPsiElement())) ((RefElementImpl)ref).buildReferences();
      }
      built = refs.size();
    }
  }

  @NotNull
  private synchronized List<RefElement> elements() {
    return new ArrayList<>(myRefTable.values());
  }

  /** Visits each element of the graph. */
  @Override
  public void iterate(@NotNull RefVisitor visitor) {
    for (RefElement ref : elements()) ref.accept(visitor);
  }

  @Nullable
  @Override
  public RefEntity getReference(@Nullable String type, @Nullable String fqName) {
    if (type == null || fqName == null) return null;
    for (RefManagerExtension<?> extension : myExtensions) {
      RefEntity ref = extension.getReference(type, fqName);
      if (ref != null) return ref;
    }
    return null;
  }

  /** The graph's element for the PSI element, made by a language's part and initialized on first use; null when none makes one. */
  @Nullable
  @Override
  public RefElement getReference(@Nullable PsiElement elem) {
    if (elem == null) return null;
    synchronized (this) {
      RefElement ref = myRefTable.get(elem);
      if (ref != null || !elem.isValid()) return ref;
    }
    for (RefManagerExtension<?> extension : myExtensions) {
      RefElement ref = extension.createRefElement(elem);
      if (ref != null) {
        synchronized (this) {
          myRefTable.put(elem, ref);
        }
        ((RefElementImpl)ref).initialize();
        for (RefManagerExtension<?> each : myExtensions) each.onEntityInitialized(ref, elem);
        return ref;
      }
    }
    return null;
  }

  @Nullable
  @Override
  public RefModule getRefModule(@Nullable Module module) {
    return null;
  }

  @Override
  public boolean belongsToScope(@Nullable PsiElement psiElement) {
    return psiElement != null && myScope != null && myScope.contains(psiElement);
  }

  @Nullable
  @Override
  public Element export(@NotNull RefEntity entity, int actualLine) {
    return null;
  }

  @NotNull
  @Override
  public RefEntity getRefinedElement(@NotNull RefEntity ref) {
    return ref;
  }

  /** Takes the element and its children out of the graph, and adds each to the deleted ones. */
  @Override
  public void removeRefElement(@NotNull RefElement refElement, @NotNull List<? super RefElement> deletedRefs) {
    for (RefEntity child : refElement.getChildren()) {
      if (child instanceof RefElement) removeRefElement((RefElement)child, deletedRefs);
    }
    synchronized (this) {
      myRefTable.values().remove(refElement);
    }
    ((RefElementImpl)refElement).referenceRemoved();
    if (refElement.getOwner() instanceof WritableRefEntity) ((WritableRefEntity)refElement.getOwner()).removeChild(refElement);
    for (RefManagerExtension<?> extension : myExtensions) extension.removeReference(refElement);
    deletedRefs.add(refElement);
  }

  @Nullable
  @Override
  @SuppressWarnings("unchecked")
  public <T> T getExtension(@NotNull Key<T> key) {
    for (RefManagerExtension<?> extension : myExtensions) {
      if (extension.getID() == key) return (T)extension;
    }
    return null;
  }

  @Nullable
  @Override
  public String getType(@NotNull RefEntity ref) {
    for (RefManagerExtension<?> extension : myExtensions) {
      String type = extension.getType(ref);
      if (type != null) return type;
    }
    return null;
  }

  /** The element has built its references: the languages' parts hear of it. */
  public void fireBuildReferences(RefElement refElement) {
    for (RefManagerExtension<?> extension : myExtensions) extension.onReferencesBuild(refElement);
  }

  public void fireNodeMarkedReferenced(RefElement refWhat, RefElement refFrom, boolean referencedFromClassInitializer,
                                       boolean forReading, boolean forWriting, PsiElement element) {
  }

  public void fireNodeMarkedReferenced(PsiElement what, PsiElement from) {
  }
}
