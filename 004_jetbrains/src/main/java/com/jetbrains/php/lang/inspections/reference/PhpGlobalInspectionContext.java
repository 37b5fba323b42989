package com.jetbrains.php.lang.inspections.reference;

import com.intellij.analysis.AnalysisScope;
import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.ex.InspectionToolWrapper;
import com.intellij.codeInspection.lang.GlobalInspectionContextExtension;
import com.intellij.codeInspection.reference.EntryPoint;
import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.RefVisitor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.Processor;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefConstant;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefField;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefFunction;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethod;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PHP part of a run of the global inspections: the run's entry points, and the usage searches queued for elements
 * of the analysed scope, which it carries out over the project's other files after each round.
 */
public class PhpGlobalInspectionContext implements GlobalInspectionContextExtension<PhpGlobalInspectionContext> {
  public static final Key<PhpGlobalInspectionContext> CONTEXT = Key.create("PhpGlobalInspectionContext");
  private static final ExtensionPointName<EntryPoint> DEAD_CODE_ENTRY_POINTS = ExtensionPointName.create("com.intellij.phpDeadCode");

  /** The queued searches, each over the files it is given. */
  private final List<Consumer<List<PsiFile>>> myRequests = new ArrayList<>();
  private boolean myEntryPointsResolved;

  @NotNull
  @Override
  public Key<PhpGlobalInspectionContext> getID() {
    return CONTEXT;
  }

  /**
   * The run's entry points. On first use, once the graph is built, they are resolved: those stored for the project, the
   * classes and members of its code patterns, and the elements that a selected dead-code entry point accepts (files and
   * namespaces).
   */
  @NotNull
  public PhpEntryPointsManager getEntryPointsManager(@NotNull RefManager refManager) {
    PhpEntryPointsManager entryPointsManager = ((PhpRefManager)refManager.getExtension(PhpRefManager.MANAGER)).getEntryPointsManager();
    if (!myEntryPointsResolved) {
      myEntryPointsResolved = true;
      entryPointsManager.resolveEntryPoints(refManager);
      refManager.iterate(new RefVisitor() {
        @Override
        public void visitElement(@NotNull RefEntity refEntity) {
          PsiElement psiElement = refEntity instanceof RefElement ? ((RefElement)refEntity).getPsiElement() : null;
          if (psiElement != null && DEAD_CODE_ENTRY_POINTS.getExtensionList().stream()
            .anyMatch(entryPoint -> entryPoint.isSelected() && entryPoint.isEntryPoint((RefElement)refEntity, psiElement))) {
            entryPointsManager.addEntryPoint((RefElement)refEntity, false);
          }
        }
      });
    }
    return entryPointsManager;
  }

  public void enqueueClassUsagesProcessor(@NotNull PhpRefClass refClass, @NotNull Processor<? super PsiReference> processor) {
    enqueue(file -> asList(refClass.getPhpElement()), processor);
  }

  /** Usages of the classes that extend the class. */
  public void enqueueDerivedClassesProcessor(@NotNull PhpRefClass refClass, @NotNull Processor<? super PsiReference> processor) {
    enqueue(file -> getSubclasses(file, refClass.getPhpElement()), processor);
  }

  public void enqueueMethodUsagesProcessor(@NotNull PhpRefMethod refMethod, @NotNull Processor<? super PsiReference> processor) {
    enqueue(file -> asList(refMethod.getPhpElement()), processor);
  }

  /** Usages of the methods of that name that the subclasses of the method's class declare. */
  public void enqueueDerivedMethodUsagesProcessor(@NotNull PhpRefMethod refMethod, @NotNull Processor<? super PsiReference> processor) {
    enqueue(file -> getDerivedMembers(file, refMethod.getPhpElement(), subclass -> subclass.findOwnMethodByName(refMethod.getName())), processor);
  }

  public void enqueueFieldUsagesProcessor(@NotNull PhpRefField refField, @NotNull Processor<? super PsiReference> processor) {
    enqueue(file -> asList(refField.getPhpElement()), processor);
  }

  /** Usages of the fields of that name that the subclasses of the field's class declare. */
  public void enqueueDerivedFieldUsagesProcessor(@NotNull PhpRefField refField, @NotNull Processor<? super PsiReference> processor) {
    enqueue(file -> getDerivedMembers(file, refField.getPhpElement(),
                                                subclass -> subclass.findOwnFieldByName(refField.getName(), refField.isConstant())), processor);
  }

  public void enqueueFunctionUsagesProcessor(@NotNull PhpRefFunction refFunction, @NotNull Processor<? super PsiReference> processor) {
    enqueue(file -> asList(refFunction.getPhpElement()), processor);
  }

  public void enqueueConstantUsagesProcessor(@NotNull PhpRefConstant refConstant, @NotNull Processor<? super PsiReference> processor) {
    enqueue(file -> asList(refConstant.getPhpElement()), processor);
  }

  /** Queues a search for usages of the elements that the function finds in a file; the processor gets them until it asks to stop. */
  private void enqueue(@NotNull Function<PsiFile, List<PsiElement>> targets, @NotNull Processor<? super PsiReference> processor) {
    myRequests.add(files -> {
      for (PsiFile file : files) {
        for (PsiElement target : targets.apply(file)) {
          if (!ReferencesSearch.search(target, new LocalSearchScope(file)).forEach(processor)) return;
        }
      }
    });
  }

  /**
   * Carries out the queued searches over the project's files outside the analysed scope.
   */
  @Override
  public void performPostRunActivities(@NotNull List<InspectionToolWrapper<?>> inspections, @NotNull GlobalInspectionContext context) {
    Project project = context.getProject();
    AnalysisScope analysedScope = context.getRefManager().getScope();
    List<PsiFile> files = new ArrayList<>();
    new AnalysisScope(project).accept(new PsiElementVisitor() {
      @Override
      public void visitFile(@NotNull PsiFile file) {
        if (analysedScope == null || !analysedScope.contains(file)) files.add(file);
      }
    });
    List<Consumer<List<PsiFile>>> requests = new ArrayList<>(myRequests);
    myRequests.clear();
    requests.forEach(request -> request.accept(files));
  }

  @NotNull
  private static List<PsiElement> asList(@Nullable PsiElement element) {
    List<PsiElement> elements = new ArrayList<>();
    if (element != null) elements.add(element);
    return elements;
  }

  /** The members that the classes of the file extending the member's class declare, as the function finds them. */
  @NotNull
  private static List<PsiElement> getDerivedMembers(@NotNull PsiFile file, @Nullable PhpClassMember member,
                                                    @NotNull Function<PhpClass, PsiElement> derivedMember) {
    List<PsiElement> members = new ArrayList<>();
    for (PsiElement subclass : getSubclasses(file, member == null ? null : member.getContainingClass())) {
      PsiElement derived = derivedMember.apply((PhpClass)subclass);
      if (derived != null) members.add(derived);
    }
    return members;
  }

  /** The classes of the file that extend the class, implement it or use it as a trait, directly or further down. */
  @NotNull
  private static List<PsiElement> getSubclasses(@NotNull PsiElement element, @Nullable PhpClass phpClass) {
    List<PsiElement> subclasses = new ArrayList<>();
    if (element instanceof PhpClass && element != phpClass && phpClass != null && isSubclass((PhpClass)element, phpClass)) {
      subclasses.add(element);
    }
    for (PsiElement child : element.getChildren()) subclasses.addAll(getSubclasses(child, phpClass));
    return subclasses;
  }

  private static boolean isSubclass(@NotNull PhpClass phpClass, @NotNull PhpClass superClass) {
    boolean[] found = {false};
    PhpClassHierarchyUtils.processSupers(phpClass, false, true, parent -> !(found[0] = PhpClassHierarchyUtils.classesEqual(parent, superClass)));
    return found[0];
  }
}
