// Stand-in for the Docker plug-in's DockerComposeConfigurationParser: only the members this code base calls.
package com.intellij.docker.compose.configuration.beans;

public class DockerComposeConfigurationParser {
}
