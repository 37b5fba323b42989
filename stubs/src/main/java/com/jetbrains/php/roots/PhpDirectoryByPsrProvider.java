// Stand-in for the PHP plug-in's PhpDirectoryByPsrProvider: only the members this code base calls.
package com.jetbrains.php.roots;

public class PhpDirectoryByPsrProvider implements PhpDirectoryProvider {
  public static PhpDirectoryProvider getDefaultProvider() {
    return new PhpDirectoryByPsrProvider();
  }
}
