// Stand-in for the PHP plug-in's DbgpInputMessage: only the members this code base calls.
package com.jetbrains.php.debug.xdebug.dbgp.messages;

public abstract class DbgpInputMessage {
  /** Reads the message from its packet; the stand-in keeps nothing of it. */
  @org.jetbrains.annotations.NotNull
  public DbgpInputMessage deserialize(@org.jetbrains.annotations.NotNull org.jdom.Element packet) throws java.io.IOException {
    return this;
  }
}
