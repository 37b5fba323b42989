// Stand-in for the Docker plug-in's DockerComposeConfiguration: only the members this code base calls.
package com.intellij.docker.compose.configuration.beans.common;

import org.jetbrains.annotations.NotNull;
import com.intellij.docker.compose.configuration.beans.v2.DockerComposeConfigurationV2;
import com.intellij.docker.compose.configuration.beans.v1.DockerComposeConfigurationV1;
public interface DockerComposeConfiguration {
  <T> T accept(@NotNull Visitor<T> visitor);

  /** One branch for each format version of a compose file. */
  interface Visitor<T> {
    T visit(@NotNull DockerComposeConfigurationV1 configuration);

    T visit(@NotNull DockerComposeConfigurationV2 configuration);
  }
}
