// Stand-in for the host platform's RemoteSdkCredentialsHolder: only the members this code base calls.
package com.intellij.remote;

public class RemoteSdkCredentialsHolder {
  /** A remote interpreter's home is a URL such as "ssh://host/usr/bin/php". */
  public static boolean isRemoteSdk(String path) {
    return path != null && path.contains("://");
  }
}
