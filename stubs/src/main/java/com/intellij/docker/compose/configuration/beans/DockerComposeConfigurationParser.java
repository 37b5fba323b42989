// Stand-in for the Docker plug-in's DockerComposeConfigurationParser: only the members this code base calls.
package com.intellij.docker.compose.configuration.beans;

import java.util.Map;
import java.util.LinkedHashMap;
import java.nio.file.Paths;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.io.Reader;
import java.io.IOException;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.LoaderOptions;
import org.jetbrains.annotations.NotNull;
import com.intellij.docker.compose.configuration.beans.v2.DockerComposeConfigurationV2;
import com.intellij.docker.compose.configuration.beans.v1.DockerComposeConfigurationV1;
import com.intellij.docker.compose.configuration.beans.common.DockerComposeConfiguration;
public class DockerComposeConfigurationParser {
  private static final String SERVICES = "services";

  @NotNull
  public static DockerComposeConfigurationParser newInstance() {
    return new DockerComposeConfigurationParser();
  }

  /**
   * Reads a compose file; the YAML itself is parsed by SnakeYAML. A top-level {@code services:} map makes a version 2
   * (or later) configuration, otherwise the top-level keys are the services of a version 1 file.
   */
  @NotNull
  public DockerComposeConfiguration parseBean(@NotNull String path, boolean strict) throws IOException {
    Object root;
    try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
      root = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
    }
    catch (YAMLException e) {
      throw new IOException(e.getMessage(), e);
    }
    if (!(root instanceof Map)) {
      throw new IOException("The top level of a compose file must be a mapping");
    }
    Map<String, Object> top = toServices(root);
    if (top.containsKey(SERVICES)) {
      Object services = top.get(SERVICES);
      if (services != null && !(services instanceof Map)) {
        throw new IOException("'" + SERVICES + "' must be a mapping");
      }
      return new DockerComposeConfigurationV2(toServices(services));
    }
    return new DockerComposeConfigurationV1(top);
  }

  private static Map<String, Object> toServices(Object map) {
    Map<String, Object> result = new LinkedHashMap<>();
    if (map != null) {
      for (Map.Entry<?, ?> entry : ((Map<?, ?>)map).entrySet()) {
        result.put(String.valueOf(entry.getKey()), entry.getValue());
      }
    }
    return result;
  }
}
