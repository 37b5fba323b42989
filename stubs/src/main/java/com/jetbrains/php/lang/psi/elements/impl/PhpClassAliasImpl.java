// Stand-in for the PHP plug-in's PhpClassAliasImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

public class PhpClassAliasImpl {
}
