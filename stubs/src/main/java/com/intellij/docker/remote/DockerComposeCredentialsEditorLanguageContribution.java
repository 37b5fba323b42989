// Stand-in for the Docker plug-in's DockerComposeCredentialsEditorLanguageContribution: only the members this code base calls.
package com.intellij.docker.remote;

public class DockerComposeCredentialsEditorLanguageContribution<T> {
}
