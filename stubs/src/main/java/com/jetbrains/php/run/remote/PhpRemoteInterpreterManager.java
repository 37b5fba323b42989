// Stand-in for the PHP plug-in's PhpRemoteInterpreterManager: only the members this code base calls.
package com.jetbrains.php.run.remote;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;

/** Remote interpreters: none is available in this stand-in. */
public class PhpRemoteInterpreterManager {
  public static PhpRemoteInterpreterManager getInstance() {
    return null;
  }

  public com.intellij.openapi.projectRoots.SdkAdditionalData loadRemote(com.intellij.openapi.projectRoots.Sdk sdk, org.jdom.Element element) {
    return null;
  }

  public ProcessHandler getRemoteToolProcessHandler(Project project, Object messageProcessor, PhpSdkAdditionalData data,
                                                    GeneralCommandLine commandLine, Object mappings) {
    return null;
  }
}
