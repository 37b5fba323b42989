/*
 * Joins a project-level and an application-level store of PHP CS Fixer configurations behind the
 * generic quality-tool manager. The constructor fetches the first as a project service and the
 * second as an application service. getDefaultProjectSettings reads the project-level store of the
 * IDE's default project. Both nested store classes persist under the component name PhpCSFixer in
 * php.xml.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.php.tools.quality.QualityToolConfigurationBaseManager;
import com.jetbrains.php.tools.quality.QualityToolConfigurationManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSFixerConfigurationManager extends QualityToolConfigurationManager<PhpCSFixerConfiguration> {
  public static final int DEFAULT_MAX_MESSAGES_PER_FILE = 50;
  public static final String CUSTOM_CODING_STANDARD = "Custom";
  public static final String STANDARDS_SEPARATOR = ";";

  public PhpCSFixerConfigurationManager(@Nullable Project project) {
    if (project != null) {
      // With a null project myProjectManager is left unassigned, and only the application store is
      // set.
      myProjectManager = ServiceManager.getService(project, PhpCSFixerProjectConfigurationManager.class);
    }
    myApplicationManager = ServiceManager.getService(PhpCSFixerAppConfigurationManager.class);
  }

  @NotNull
  @Override
  protected List<PhpCSFixerConfiguration> getDefaultProjectSettings() {
    // The default project is the IDE's template for new projects, so these are its stored settings
    // rather than those of any open project.
    PhpCSFixerProjectConfigurationManager manager =
                                ServiceManager.getService(ProjectManager.getInstance().getDefaultProject(),
                                                          PhpCSFixerProjectConfigurationManager.class);
    return manager.getSettings();
  }

  public static PhpCSFixerConfigurationManager getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, PhpCSFixerConfigurationManager.class);
  }

  /**
   * Both state classes share the name PhpCSFixer and file php.xml; they differ only in being
   * fetched per project or per application.
   */
  @State(name = "PhpCSFixer", storages = @Storage("php.xml"))
  static class PhpCSFixerProjectConfigurationManager extends PhpCSFixerConfigurationBaseManager {
  }

  @State(name = "PhpCSFixer", storages = @Storage("php.xml"))
  static class PhpCSFixerAppConfigurationManager extends PhpCSFixerConfigurationBaseManager {
  }
}
