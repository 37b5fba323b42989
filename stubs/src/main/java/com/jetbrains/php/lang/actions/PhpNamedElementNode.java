// Stand-in for the PHP plug-in's PhpNamedElementNode: only the members this code base calls.
package com.jetbrains.php.lang.actions;

public class PhpNamedElementNode {
}
