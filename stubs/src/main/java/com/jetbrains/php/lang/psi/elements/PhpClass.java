// Stand-in for the PHP plug-in's PhpClass: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpClass {
}
