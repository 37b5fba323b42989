// Stand-in for the PHP plug-in's MessDetectorBlackList: only the members this code base calls; not registered, so none is found.
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolBlackList;

public class MessDetectorBlackList extends QualityToolBlackList {
  public static MessDetectorBlackList getInstance(Project project) {
    return ServiceManager.getService(project, MessDetectorBlackList.class);
  }
}
