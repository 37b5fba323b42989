// Stand-in for the Docker plug-in's DockerComposeConfigurationV2: only the members this code base calls.
package com.intellij.docker.compose.configuration.beans.v2;

public class DockerComposeConfigurationV2 {
}
