// The start: a host-part main standing in for the IDE's launcher. It boots the stand-in application and a
// project, loads every META-INF/plugin.xml on the class path and creates each registration through the host's
// look-ups, printing one line a registration and a total; it exits non-zero when any registration fails.
package com.intellij.idea;

import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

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
    if (failed > 0) System.exit(1);
  }

  private static Object create(PluginRegistry.Registration registration, Project project) throws ClassNotFoundException {
    switch (registration.kind) {
      case "applicationService":
        return ApplicationManager.getApplication().getService(Class.forName(registration.key));
      case "projectService":
        return project.getService(Class.forName(registration.key));
      case "action":
      case "group":
        return ActionManager.getInstance().getAction(registration.key);
      default:
        return registration.getInstance(ProjectManager.getInstance().getDefaultProject());
    }
  }
}
