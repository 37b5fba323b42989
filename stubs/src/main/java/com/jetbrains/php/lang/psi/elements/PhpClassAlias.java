// Stand-in for the PHP plug-in's PhpClassAlias: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpClassAlias extends PhpClass {
}
