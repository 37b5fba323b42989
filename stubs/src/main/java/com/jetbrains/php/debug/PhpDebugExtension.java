// Stand-in for the PHP plug-in's PhpDebugExtension: only the members this code base calls.
package com.jetbrains.php.debug;

/** A debugger the product works with, by the id that servers name it with. */
public class PhpDebugExtension {
  private final String myId;

  public PhpDebugExtension(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }
}
