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

  /**
   * Runs a global tool over the scope as Inspect Code does: builds the reference graph when the tool asks for it, runs
   * the tool, then, when it asks for usages outside the scope, its rounds of requests, each followed by the extensions'
   * own work (which carries out the requests), until the tool asks for no more. The tool reports to its presentation.
   */
  public void doInspections(@org.jetbrains.annotations.NotNull GlobalInspectionToolWrapper toolWrapper) {
    com.intellij.codeInspection.GlobalInspectionTool tool = toolWrapper.getTool();
    toolWrapper.initialize(this);
    java.util.List<JobDescriptor> jobs = java.util.Arrays.asList(com.intellij.util.ObjectUtils.notNull(tool.getAdditionalJobs(this), new JobDescriptor[0]));
    if (jobs.contains(getStdJobDescriptors().BUILD_GRAPH)) ((com.intellij.codeInspection.reference.RefManagerImpl)getRefManager()).findAllDeclarations();
    com.intellij.codeInspection.InspectionManager manager = new com.intellij.codeInspection.InspectionManager();
    com.intellij.codeInspection.ProblemDescriptionsProcessor processor = getPresentation(toolWrapper);
    tool.runInspection(getRefManager().getScope(), manager, this, processor);
    if (!jobs.contains(getStdJobDescriptors().FIND_EXTERNAL_USAGES)) return;
    boolean again;
    do {
      again = tool.queryExternalUsagesRequests(manager, this, processor);
      for (com.intellij.codeInspection.lang.GlobalInspectionContextExtension<?> extension : getExtensions()) {
        extension.performPostRunActivities(java.util.List.<InspectionToolWrapper<?>>of(toolWrapper), this);
      }
    }
    while (again);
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
