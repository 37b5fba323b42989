// Stand-in for the Docker plug-in's DockerComposeConfigurationV1: only the members this code base calls.
package com.intellij.docker.compose.configuration.beans.v1;

public class DockerComposeConfigurationV1 {
}
