// Stand-in for the host platform's GlobalInspectionContextImpl: only the members this code base calls.
package com.intellij.codeInspection.ex;

public class GlobalInspectionContextImpl extends GlobalInspectionContextBase {
  public GlobalInspectionContextImpl(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project,
                                     @org.jetbrains.annotations.Nullable com.intellij.analysis.AnalysisScope scope) {
    super(project, scope);
  }

  private final java.util.Map<InspectionToolWrapper, com.intellij.codeInspection.ui.InspectionToolPresentation> myPresentations = new java.util.HashMap<>();
  private final com.intellij.codeInspection.ui.InspectionResultsView myView = new com.intellij.codeInspection.ui.InspectionResultsView();
  private final com.intellij.analysis.AnalysisUIOptions myUIOptions = new com.intellij.analysis.AnalysisUIOptions();

  /** The presentation of the tool's results in this run, made on first use. */
  @org.jetbrains.annotations.NotNull
  public synchronized com.intellij.codeInspection.ui.InspectionToolPresentation getPresentation(@org.jetbrains.annotations.NotNull InspectionToolWrapper toolWrapper) {
    return myPresentations.computeIfAbsent(toolWrapper, wrapper -> {
      // the presentation class the tool's registration names, else the default one
      String presentation = null;
      for (com.intellij.ide.plugins.PluginRegistry.Registration registration : com.intellij.ide.plugins.PluginRegistry.getInstance().getRegistrations("com.intellij.globalInspection")) {
        if (registration.className.equals(wrapper.getTool().getClass().getName())) presentation = registration.attributes.get("presentation");
      }
      if (presentation == null) return new com.intellij.codeInspection.ui.DefaultInspectionToolPresentation(wrapper, this);
      try {
        return (com.intellij.codeInspection.ui.InspectionToolPresentation)Class.forName(presentation)
          .getConstructor(InspectionToolWrapper.class, GlobalInspectionContextImpl.class).newInstance(wrapper, this);
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create the presentation " + presentation, e);
      }
    });
  }

  @org.jetbrains.annotations.NotNull
  public com.intellij.codeInspection.ui.InspectionResultsView getView() {
    return myView;
  }

  @org.jetbrains.annotations.NotNull
  public com.intellij.analysis.AnalysisUIOptions getUIOptions() {
    return myUIOptions;
  }

  @org.jetbrains.annotations.NotNull
  public com.intellij.codeInspection.ex.InspectionProfileImpl getCurrentProfile() {
    return com.intellij.profile.codeInspection.InspectionProjectProfileManager.getInstance(getProject()).getCurrentProfile();
  }
}
