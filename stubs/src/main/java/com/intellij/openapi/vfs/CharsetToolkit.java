// Stand-in for the host platform's CharsetToolkit: only the members this code base calls.
package com.intellij.openapi.vfs;

public class CharsetToolkit {
  public static final java.nio.charset.Charset UTF8_CHARSET = java.nio.charset.StandardCharsets.UTF_8;
}

