// Stand-in for the Docker plug-in's DockerComposeConfigurationV2: only the members this code base calls.
package com.intellij.docker.compose.configuration.beans.v2;

import java.util.Map;
import org.jetbrains.annotations.NotNull;
import com.intellij.docker.compose.configuration.beans.common.DockerComposeConfiguration;
public class DockerComposeConfigurationV2 implements DockerComposeConfiguration {
  private final Map<String, Object> myServices;

  /** The services are the keys of the file's services: map, in the file's order. */
  public DockerComposeConfigurationV2(@NotNull Map<String, Object> services) {
    myServices = services;
  }

  @NotNull
  public Map<String, Object> getServices() {
    return myServices;
  }

  @Override
  public <T> T accept(@NotNull Visitor<T> visitor) {
    return visitor.visit(this);
  }
}
