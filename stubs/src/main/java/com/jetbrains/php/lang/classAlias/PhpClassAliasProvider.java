// Stand-in for the PHP plug-in's PhpClassAliasProvider: only the members this code base calls.
package com.jetbrains.php.lang.classAlias;

public interface PhpClassAliasProvider {

  int VERSION = 0;
}
