// The start: a host-part main standing in for the IDE's launcher. It boots the stand-in application and a
// project, loads every META-INF/plugin.xml on the class path and creates each registration through the host's
// look-ups, printing one line a registration and a total, then runs the startup activities for the project; it exits
// non-zero when any registration fails.
// Given a PHP file's path, it then does the host's part for an open file: runs every registered external annotator
// on it and prints each highlight as line, severity and message.
// It prints what each registered project usage collector reports for the project, as the host's statistics do.
// Last, as the host does when it closes the project, it saves each project service's changed settings and the changed
// inspection profile into .idea/, and each application service's into the IDE's options folder (idea.config.path).
package com.intellij.idea;

import com.intellij.application.options.CodeStyle;
import com.intellij.codeInspection.GlobalInspectionTool;
import com.intellij.codeInspection.ex.GlobalInspectionContextImpl;
import com.intellij.codeInspection.ex.GlobalInspectionToolWrapper;
import com.intellij.configurationStore.ComponentStoreImpl;
import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.ExternalAnnotator;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.jetbrains.php.lang.psi.PhpFileImpl;

public final class Main {
  private Main() {
  }

  public static void main(String[] args) {
    Project project = ProjectManager.getInstance().loadAndOpenProject(System.getProperty("user.dir"));
    int created = 0, failed = 0;
    for (PluginRegistry.Registration registration : PluginRegistry.getInstance().getRegistrations()) {
      String result;
      try {
        Object instance = create(registration, project);
        if (instance == null) throw new IllegalStateException("not found by its look-up");
        result = "created";
        created++;
      }
      catch (Throwable e) {
        Throwable cause = e instanceof ExceptionInInitializerError && e.getCause() != null ? e.getCause() : e;
        result = "FAILED " + cause;
        failed++;
      }
      System.out.println(registration.kind + " " + (registration.key == null ? "-" : registration.key) + " " +
                         registration.className + " " + result);
    }
    System.out.println("registrations: " + (created + failed) + ", created: " + created + ", failed: " + failed);
    for (PluginRegistry.Registration activity : PluginRegistry.getInstance().getRegistrations("com.intellij.postStartupActivity")) {
      ((StartupActivity)activity.getInstance(project)).runActivity(project);
    }
    for (PluginRegistry.Registration collector : PluginRegistry.getInstance().getRegistrations("com.intellij.statistics.projectUsagesCollector")) {
      ProjectUsagesCollector usages = (ProjectUsagesCollector)collector.getInstance(project);
      System.out.println("usages " + usages.getGroupId() + ": " +
                         usages.getUsages(project).stream().map(Object::toString).sorted().collect(java.util.stream.Collectors.toList()));
    }
    if (args.length > 0) annotate(project, args[0]);
    for (PluginRegistry.Registration service : PluginRegistry.getInstance().getRegistrations()) {
      boolean projectLevel = service.kind.equals("projectService");
      if (!projectLevel && !service.kind.equals("applicationService")) continue;
      try {
        ComponentStoreImpl.saveComponent(service.getInstance(project), projectLevel ? project : null);
      }
      catch (Exception e) {
        System.out.println(service.kind + " " + service.key + " not saved: " + e);
      }
    }
    try {
      ComponentStoreImpl.saveComponent(InspectionProjectProfileManager.getInstance(project), project);
    }
    catch (Exception e) {
      System.out.println("inspection profile not saved: " + e);
    }
    if (failed > 0) System.exit(1);
  }

  /**
   * Collects each external annotator's input (no editor, so no caret context), runs it, applies its result, then
   * prints the highlights by line.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void annotate(Project project, String path) {
    PsiFile file;
    try {
      file = new PhpFileImpl(project, new CoreLocalVirtualFile(java.nio.file.Paths.get(path)));
    }
    catch (java.io.IOException e) {
      System.out.println("cannot read " + path + ": " + e);
      System.exit(1);
      return;
    }
    AnnotationHolder holder = new AnnotationHolder();
    for (PluginRegistry.Registration registration : PluginRegistry.getInstance().getRegistrations("com.intellij.externalAnnotator")) {
      ExternalAnnotator annotator = (ExternalAnnotator)registration.getInstance(project);
      Object info = annotator.collectInformation(file, null, false);
      if (info != null) annotator.apply(file, annotator.doAnnotate(info), holder);
    }
    Document document = PsiDocumentManager.getInstance(project).getDocument(file);
    for (Annotation annotation : holder.getRecordedAnnotations()) {
      int line = document.getLineNumber(annotation.getTextRange().getStartOffset()) + 1;
      System.out.println(line + ": " + annotation.getSeverity() + ": " + annotation.getMessage());
    }
  }

  private static Object create(PluginRegistry.Registration registration, Project project) throws Exception {
    switch (registration.kind) {
      case "applicationService":
        return ApplicationManager.getApplication().getService(Class.forName(registration.key));
      case "projectService":
        return project.getService(Class.forName(registration.key));
      case "action":
      case "group":
        return ActionManager.getInstance().getAction(registration.key);
      default:
        Object instance = registration.getInstance(ProjectManager.getInstance().getDefaultProject());
        // what the host makes from these when it shows them: a global inspection's results presentation, a settings page
        if (instance instanceof GlobalInspectionTool && registration.attributes.containsKey("presentation")) {
          new GlobalInspectionContextImpl(project, null).getPresentation(new GlobalInspectionToolWrapper((GlobalInspectionTool)instance));
        }
        if (instance instanceof CodeStyleSettingsProvider) {
          CodeStyleSettings settings = CodeStyle.getSettings(project);
          ((CodeStyleSettingsProvider)instance).createSettingsPage(settings, settings.clone());
        }
        return instance;
    }
  }
}
