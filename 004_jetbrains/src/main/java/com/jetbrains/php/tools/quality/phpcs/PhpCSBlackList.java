/*
 * Project-level service that keeps the PHP_CodeSniffer black list, stored in the workspace file
 * under the name "PHPCodeSnifferBlackList" and fetched through getInstance.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolBlackList;

@State(
  name = "PHPCodeSnifferBlackList",
  storages = {@Storage(StoragePathMacros.WORKSPACE_FILE)}
)
public class PhpCSBlackList extends QualityToolBlackList {
  public static PhpCSBlackList getInstance(Project project) {
    return ServiceManager.getService(project, PhpCSBlackList.class);
  }
}
