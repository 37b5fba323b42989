// Stand-in for the PHP plug-in's PhpScopeImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight;

public class PhpScopeImpl implements PhpScope {
  public PhpScopeImpl(PhpScopeHolder holder) {
  }
}
