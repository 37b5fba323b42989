/*
 * A project service that persists Blade template-debug settings, such as the cache path, as
 * "BladeDebugConfiguration" in php.xml. getInstance fetches it from the project's service
 * container.
 */
package com.jetbrains.php.blade.debug;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.debug.template.PhpTemplateDebugStateService;

@State(name = "BladeDebugConfiguration", storages = @Storage("php.xml"))
public class BladeDebugStateService extends PhpTemplateDebugStateService {
  public BladeDebugStateService(Project project) {
    super(project);
  }

  public static BladeDebugStateService getInstance(final Project project) {
    return ServiceManager.getService(project, BladeDebugStateService.class);
  }
}
