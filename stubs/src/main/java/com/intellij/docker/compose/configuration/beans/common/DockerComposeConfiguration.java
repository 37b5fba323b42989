// Stand-in for the Docker plug-in's DockerComposeConfiguration: only the members this code base calls.
package com.intellij.docker.compose.configuration.beans.common;

public class DockerComposeConfiguration {
}
