/*
 * Turns a list of Docker Compose file paths into a DockerComposeConfigurationInfo holding those
 * paths and the service names they declare, for the PHP side of the compose credentials editor.
 * Each file is parsed in turn, and a visitor reads the services of both compose format versions.
 * getLanguageContribution supplies the registered PHP contributor extension.
 */
package com.jetbrains.php.remote.docker.compose;

import com.intellij.docker.compose.configuration.beans.DockerComposeConfigurationParser;
import com.intellij.docker.compose.configuration.beans.common.DockerComposeConfiguration;
import com.intellij.docker.compose.configuration.beans.v1.DockerComposeConfigurationV1;
import com.intellij.docker.compose.configuration.beans.v2.DockerComposeConfigurationV2;
import com.intellij.docker.remote.DockerComposeCredentialsEditorLanguageContribution;
import com.intellij.docker.remote.php.DockerComposeCredentialsPhpContributor;
import com.intellij.remote.ext.CredentialsLanguageContribution;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class DockerComposeCredentialsEditorPhpContribution
  extends DockerComposeCredentialsEditorLanguageContribution<DockerComposeCredentialsPhpContributor> {

  /**
   * An empty list yields empty info without parsing anything. Otherwise files are handled in list
   * order, and each path is added before its file is parsed. The first IOException stops the loop
   * and is rethrown with the offending path in its message, so no partial result is returned.
   */
  @NotNull
  public DockerComposeConfigurationInfo getDockerComposeConfigurationInfo(@NotNull List<String> dockerComposeFile) throws IOException {
    if (dockerComposeFile.isEmpty()) {
      return new DockerComposeConfigurationInfo(Collections.emptyList(), Collections.emptySet());
    }
    // Insertion order is kept and repeated names merge: files declaring {web, db} and {db, cache}
    // give [web, db, cache].
    Set<String> services = new LinkedHashSet<>();
    List<Path> paths = ContainerUtil.newSmartList();
    for (String s : dockerComposeFile) {
      Path path = Paths.get(s);
      paths.add(path);
      try {
        DockerComposeConfiguration configuration =
          DockerComposeConfigurationParser.newInstance().parseBean(path.toString(), true);
        // Collect service names regardless of the compose file format version
        services.addAll(configuration.accept(new DockerComposeConfiguration.Visitor<Set<String>>() {
          @Override
          public Set<String> visit(@NotNull DockerComposeConfigurationV1 configuration) {
            return configuration.getServices().keySet();
          }

          @Override
          public Set<String> visit(@NotNull DockerComposeConfigurationV2 configuration) {
            return configuration.getServices().keySet();
          }
        }));
      }
      catch (IOException e) {
        throw new IOException(String.format("Error while parsing \"%s\": %s", s, e.getMessage()));
      }
    }
    return new DockerComposeConfigurationInfo(paths, services);
  }

  @Override
  @NotNull
  public DockerComposeCredentialsPhpContributor getLanguageContribution() {
    // Looks up the PHP contributor among the registered credentials language contributions.
    return CredentialsLanguageContribution.EP_NAME.findExtension(DockerComposeCredentialsPhpContributor.class);
  }
}
