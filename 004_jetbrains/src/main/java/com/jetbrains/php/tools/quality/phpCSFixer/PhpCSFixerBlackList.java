/*
 * Project-level service holding the PHP CS Fixer ignore list, persisted under the name
 * PHPCSFixerBlackList in the workspace file rather than in shared project settings.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolBlackList;

@State(
  name = "PHPCSFixerBlackList",
  storages = {
    @Storage("$WORKSPACE_FILE$")
  }
)
public class PhpCSFixerBlackList extends QualityToolBlackList {

  public static PhpCSFixerBlackList getInstance(Project project) {
    return ServiceManager.getService(project, PhpCSFixerBlackList.class);
  }
}
