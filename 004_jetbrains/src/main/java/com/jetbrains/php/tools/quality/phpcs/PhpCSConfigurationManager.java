/*
 * Joins the project-level and application-level Code Sniffer configuration stores into one manager
 * per project. The constructor looks up both stores as services. With a null project, only the
 * application store is assigned and the project field is left as it was. Default-project settings
 * come from the default project's own project store. The two nested store classes add nothing but
 * their persistence annotation, and both save under the name PhpCodeSniffer in php.xml.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.php.tools.quality.QualityToolConfigurationManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Code Sniffer configurations: the project's (the local one among them) and the application's.
 */
public class PhpCSConfigurationManager extends QualityToolConfigurationManager<PhpCSConfiguration> {
  public PhpCSConfigurationManager(@Nullable Project project) {
    if (project != null) {
      // Skipped for a null project, so myProjectManager keeps its initial value.
      myProjectManager = ServiceManager.getService(project, PhpCSProjectConfigurationManager.class);
    }
    myApplicationManager = ServiceManager.getService(PhpCSAppConfigurationManager.class);
  }

  @NotNull
  @Override
  protected List<PhpCSConfiguration> getDefaultProjectSettings() {
    // Reads the default project's store, not the store of the project this manager was built for.
    return ServiceManager.getService(ProjectManager.getInstance().getDefaultProject(), PhpCSProjectConfigurationManager.class)
      .getSettings();
  }

  public static PhpCSConfigurationManager getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, PhpCSConfigurationManager.class);
  }

  @State(name = "PhpCodeSniffer", storages = @Storage("php.xml"))
  static class PhpCSProjectConfigurationManager extends PhpCSConfigurationBaseManager {
  }

  @State(name = "PhpCodeSniffer", storages = @Storage("php.xml"))
  static class PhpCSAppConfigurationManager extends PhpCSConfigurationBaseManager {
  }
}
