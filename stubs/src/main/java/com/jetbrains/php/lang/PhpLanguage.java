// Stand-in for the PHP plug-in's PhpLanguage: only the members this code base calls.
package com.jetbrains.php.lang;

public class PhpLanguage extends com.intellij.lang.Language {
  public static final PhpLanguage INSTANCE = new PhpLanguage();

  private PhpLanguage() {
    super("PHP");
  }
}
