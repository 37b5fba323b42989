// Stand-in for the PHP plug-in's PhpTypeSignatureKey: only the members this code base calls.
package com.jetbrains.php.lang.psi.resolve.types;

public enum PhpTypeSignatureKey {
  /** The marker characters are the stand-in's own: a signature is "#" + marker + text. */
  CLASS('C'), ARRAY_KEY('Y'), ARRAY_ELEMENT('E');

  private final char myKey;

  PhpTypeSignatureKey(char key) {
    myKey = key;
  }

  public boolean is(char key) {
    return myKey == key;
  }

  public String sign(String text) {
    return "#" + myKey + text;
  }

  public String signIfUnsigned(String type) {
    return type.startsWith("#") ? type : sign(type);
  }
}
