// Stand-in for the PHP plug-in's MessDetectorConfiguration: only the members this code base calls; a local one.
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfiguration;

public class MessDetectorConfiguration implements QualityToolConfiguration {
  private String myToolPath = "";
  private int myTimeout = 5000;
  private int myMaxMessagesPerFile = 50;

  @Override
  public String getId() {
    return "Local";
  }

  @Override
  public String getPresentableName(Project project) {
    return getId();
  }

  @Override
  public String getInterpreterId() {
    return null;
  }

  @Override
  public int getTimeout() {
    return myTimeout;
  }

  @Override
  public void setTimeout(int timeoutMs) {
    myTimeout = timeoutMs;
  }

  @Override
  public String getToolPath() {
    return myToolPath;
  }

  @Override
  public void setToolPath(String toolPath) {
    myToolPath = toolPath;
  }

  @Override
  public int getMaxMessagesPerFile() {
    return myMaxMessagesPerFile;
  }

  @Override
  public void setMaxMessagesPerFile(int maxMessagesPerFile) {
    myMaxMessagesPerFile = maxMessagesPerFile;
  }

  @Override
  public MessDetectorConfiguration clone() {
    MessDetectorConfiguration copy = new MessDetectorConfiguration();
    copy.myToolPath = myToolPath;
    copy.myTimeout = myTimeout;
    copy.myMaxMessagesPerFile = myMaxMessagesPerFile;
    return copy;
  }

  /**
   * Any two configurations compare as equal in this stub, so sorting leaves them in their given
   * order; the plug-in's configurations are ordered by name.
   */
  @Override
  public int compareTo(QualityToolConfiguration o) {
    return 0;
  }
}
