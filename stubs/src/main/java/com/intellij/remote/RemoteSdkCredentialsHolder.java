// Stand-in for the host platform's RemoteSdkCredentialsHolder: only the members this code base calls.
package com.intellij.remote;

public class RemoteSdkCredentialsHolder {
}
