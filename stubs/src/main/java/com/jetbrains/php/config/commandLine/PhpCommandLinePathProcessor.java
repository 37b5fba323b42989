// Stand-in for the PHP plug-in's PhpCommandLinePathProcessor: only the members this code base calls.
package com.jetbrains.php.config.commandLine;

public interface PhpCommandLinePathProcessor {
  /** Leaves every path as it is. */
  PhpCommandLinePathProcessor IDENTICAL = path -> path;

  String process(String path);
}
