// Stand-in for the host platform's CaseCollector: only the members this code base calls.
package com.intellij.remote.ext;

public class CaseCollector {
  public static boolean useRemoteCredentials(com.intellij.remote.RemoteSdkAdditionalData data) {
    return false;
  }
}
