package com.jetbrains.php.config.servers;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;

/**
 * A server of the project's, as its settings keep it: a "server" element naming the debugger it uses.
 */
@Tag("server")
public class PhpServer {
  private String myDebuggerId;

  @Attribute("debugger")
  public String getDebuggerId() {
    return myDebuggerId;
  }

  public void setDebuggerId(String debuggerId) {
    myDebuggerId = debuggerId;
  }
}
