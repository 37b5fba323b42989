// Stand-in for the Docker plug-in's DockerComposeCredentialsEditorLanguageContribution: only the members this code base calls.
package com.intellij.docker.remote;

import java.util.Set;
import java.util.List;
import java.nio.file.Path;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;
import com.intellij.openapi.extensions.ExtensionPointName;
public abstract class DockerComposeCredentialsEditorLanguageContribution<T> {
  /** The docker plug-in's point for a language's part of the compose credentials editor. */
  public static final ExtensionPointName<DockerComposeCredentialsEditorLanguageContribution> EP_NAME =
    ExtensionPointName.create("com.intellij.docker.composeCredentialsEditorContribution");

  @NotNull
  public abstract DockerComposeConfigurationInfo getDockerComposeConfigurationInfo(@NotNull List<String> dockerComposeFile) throws IOException;

  @NotNull
  public abstract T getLanguageContribution();

  /** The compose files read and the service names found in them. */
  public static class DockerComposeConfigurationInfo {
    private final List<Path> myPaths;
    private final Set<String> myServices;

    public DockerComposeConfigurationInfo(@NotNull List<Path> paths, @NotNull Set<String> services) {
      myPaths = paths;
      myServices = services;
    }

    @NotNull
    public List<Path> getPaths() {
      return myPaths;
    }

    @NotNull
    public Set<String> getServices() {
      return myServices;
    }
  }
}
