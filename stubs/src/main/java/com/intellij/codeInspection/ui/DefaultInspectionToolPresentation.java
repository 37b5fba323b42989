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

/**
 * getProblemElements always returns a new empty map and getQuickFixes an empty array in this stub,
 * unlike the platform's presentation, which returns the problems its tool recorded and the fixes
 * for them. Only registerContentEntry and getContent keep any state here.
 */
public class DefaultInspectionToolPresentation implements InspectionToolPresentation {
  @NotNull protected final InspectionToolWrapper myToolWrapper;
  @NotNull protected final GlobalInspectionContextImpl myContext;
  protected final Map<String, Set<RefEntity>> myContents = new HashMap<>();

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
  }

  /** Lists the element among the results, under its package (for PHP, its namespace). */
  protected void registerContentEntry(@NotNull RefEntity refEntity, @Nullable String packageName) {
    myContents.computeIfAbsent(packageName, name -> new LinkedHashSet<>()).add(refEntity);
  }

  /** The elements listed among the results, by package. */
  @NotNull
  public Map<String, Set<RefEntity>> getContent() {
    return myContents;
  }

  protected void updateProblemElements() {
  }

  @NotNull
  public Map<RefEntity, CommonProblemDescriptor[]> getProblemElements() {
    return new HashMap<>();
  }

  public void ignoreElement(@NotNull RefEntity refEntity) {
  }

  public boolean isSuppressed(@NotNull RefEntity refEntity) {
    return false;
  }

  public void cleanup() {
  }

  public boolean isDisposed() {
    return false;
  }

  public void exportResults(@NotNull Consumer<Element> resultConsumer, @NotNull RefEntity refEntity,
                            @NotNull Predicate<? super CommonProblemDescriptor> excludedDescriptions) {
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

  @Nullable
  public QuickFix findQuickFixes(@NotNull CommonProblemDescriptor descriptor, RefEntity entity, String hint) {
    return null;
  }
}
