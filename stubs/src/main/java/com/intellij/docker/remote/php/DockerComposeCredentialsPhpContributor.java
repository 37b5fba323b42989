// Stand-in for the Docker plug-in's DockerComposeCredentialsPhpContributor: only the members this code base calls.
package com.intellij.docker.remote.php;

public class DockerComposeCredentialsPhpContributor extends com.intellij.remote.ext.CredentialsLanguageContribution<Object> {
}
