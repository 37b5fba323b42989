/*
 * Tests the PHP contribution to the Docker Compose credentials editor. It reads service names from
 * one compose file of each format, with services at the top level or under "services", and checks
 * that a file that is not valid YAML fails with an error naming its path.
 */
package com.jetbrains.php.remote.docker.compose;

import com.intellij.docker.remote.DockerComposeCredentialsEditorLanguageContribution;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.*;

public class DockerComposeCredentialsEditorPhpContributionTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void serviceNamesOfV1AndV2FilesComeInOrderOnce() throws Exception {
    DockerComposeCredentialsEditorPhpContribution contribution = DockerComposeCredentialsEditorLanguageContribution.EP_NAME
      .findExtension(DockerComposeCredentialsEditorPhpContribution.class);
    // Old format: each top-level key is a service.
    String v1 = file("v1.yml", "web:\n  image: nginx\ndb:\n  image: mysql\n");
    // Newer format: services sit under the "services" key. "db" repeats a name from the first
    // file.
    String v2 = file("v2.yml", "version: '2'\nservices:\n  db:\n    image: postgres\n  cache:\n    image: redis\n");

    DockerComposeCredentialsEditorLanguageContribution.DockerComposeConfigurationInfo info =
      contribution.getDockerComposeConfigurationInfo(Arrays.asList(v1, v2));
    // The shared "db" is listed once, in the order names first appear across the files.
    assertEquals(Arrays.asList("web", "db", "cache"), Arrays.asList(info.getServices().toArray()));
    assertEquals(2, info.getPaths().size());

    // The flow sequence is never closed, so parsing fails.
    String broken = file("broken.yml", "services:\n  web: [nginx\n");
    try {
      contribution.getDockerComposeConfigurationInfo(Arrays.asList(v1, broken));
      fail();
    }
    catch (IOException e) {
      // The message starts with the broken file's path in double quotes, followed by a colon.
      assertTrue(e.getMessage(), e.getMessage().startsWith("Error while parsing \"" + broken + "\": "));
    }
  }

  /**
   * Writes the text to a new file in the temporary folder and returns that file's path.
   */
  private String file(String name, String text) throws IOException {
    File file = tmp.newFile(name);
    Files.writeString(file.toPath(), text);
    return file.getPath();
  }
}
