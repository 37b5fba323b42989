// Stand-in for the PHP plug-in's PhpUnitTestRunnerSettings: only the members this code base calls.
package com.jetbrains.php.phpunit;

public class PhpUnitTestRunnerSettings {
  public enum Scope {XML}

  private Scope myScope;

  public void setScope(Scope scope) {
    myScope = scope;
  }
}
