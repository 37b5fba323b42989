// Stand-in for the host platform's CredentialsLanguageContribution: only the members this code base calls.
package com.intellij.remote.ext;

public class CredentialsLanguageContribution {
}
