// Stand-in for the PHP plug-in's PhpServer: only the members this code base calls.
package com.jetbrains.php.config.servers;

public class PhpServer {
  private String myDebuggerId;

  public String getDebuggerId() {
    return myDebuggerId;
  }
}
