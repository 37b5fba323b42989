// Stand-in for the host platform's DefaultInspectionToolPresentation: only the members this code base calls.
package com.intellij.codeInspection.ui;

import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.QuickFix;
import com.intellij.codeInspection.ex.GlobalInspectionContextImpl;
import com.intellij.codeInspection.ex.InspectionToolWrapper;
import com.intellij.codeInspection.ex.QuickFixAction;
import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.lang.annotation.HighlightSeverity;
import java.util.*;
import java.util.function.Consumer;
import java.util.function.Predicate;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The usual presentation: the problem elements a tool found, grouped by package, with their descriptors. */
public class DefaultInspectionToolPresentation implements InspectionToolPresentation {
  @NotNull protected final InspectionToolWrapper myToolWrapper;
  @NotNull protected final GlobalInspectionContextImpl myContext;
  /** The problem elements by the package (namespace) they lie in. */
  protected final Map<String, Set<RefEntity>> myContents = Collections.synchronizedMap(new HashMap<>());
  private final Map<RefEntity, CommonProblemDescriptor[]> myProblemElements = Collections.synchronizedMap(new LinkedHashMap<>());
  private final Set<RefEntity> myIgnoredElements = Collections.synchronizedSet(new HashSet<>());

  public DefaultInspectionToolPresentation(@NotNull InspectionToolWrapper toolWrapper, @NotNull GlobalInspectionContextImpl context) {
    myToolWrapper = toolWrapper;
    myContext = context;
  }

  @NotNull
  public InspectionToolWrapper getToolWrapper() {
    return myToolWrapper;
  }

  @NotNull
  public GlobalInspectionContextImpl getContext() {
    return myContext;
  }

  @Override
  public void updateContent() {
    updateProblemElements();
  }

  protected void registerContentEntry(@NotNull RefEntity refEntity, @Nullable String packageName) {
    myContents.computeIfAbsent(packageName == null ? "" : packageName, k -> new LinkedHashSet<>()).add(refEntity);
  }

  /** Every registered content entry becomes a problem element, unless ignored. */
  protected void updateProblemElements() {
    synchronized (myContents) {
      for (Set<RefEntity> entities : myContents.values()) {
        for (RefEntity entity : entities) {
          if (!myIgnoredElements.contains(entity)) myProblemElements.putIfAbsent(entity, new CommonProblemDescriptor[0]);
        }
      }
    }
  }

  @NotNull
  public Map<RefEntity, CommonProblemDescriptor[]> getProblemElements() {
    return myProblemElements;
  }

  public void ignoreElement(@NotNull RefEntity refEntity) {
    myIgnoredElements.add(refEntity);
    myProblemElements.remove(refEntity);
  }

  public boolean isSuppressed(@NotNull RefEntity refEntity) {
    return myIgnoredElements.contains(refEntity);
  }

  public void cleanup() {
    myContents.clear();
    myProblemElements.clear();
    myIgnoredElements.clear();
  }

  public boolean isDisposed() {
    return false;
  }

  /** Exports the element's problems, each as a "problem" element with its description. */
  public void exportResults(@NotNull Consumer<Element> resultConsumer, @NotNull RefEntity refEntity,
                            @NotNull Predicate<? super CommonProblemDescriptor> excludedDescriptions) {
    CommonProblemDescriptor[] descriptors = myProblemElements.get(refEntity);
    if (descriptors == null) return;
    for (CommonProblemDescriptor descriptor : descriptors) {
      if (excludedDescriptions.test(descriptor)) continue;
      Element problem = new Element("problem");
      problem.addContent(new Element("description").addContent(descriptor.getDescriptionTemplate()));
      resultConsumer.accept(problem);
    }
  }

  @NotNull
  @Override
  public QuickFixAction[] getQuickFixes(@NotNull RefEntity... refElements) {
    return new QuickFixAction[0];
  }

  @Nullable
  @Override
  public HighlightSeverity getSeverity(@NotNull RefElement element) {
    return null;
  }

  /** The fix of the descriptor that the hint names. */
  @Nullable
  public QuickFix findQuickFixes(@NotNull CommonProblemDescriptor descriptor, RefEntity entity, String hint) {
    QuickFix[] fixes = descriptor.getFixes();
    if (fixes == null) return null;
    for (QuickFix fix : fixes) {
      if (hint == null || hint.equals(fix.getName())) return fix;
    }
    return null;
  }
}
