// Stand-in for the PHP plug-in's Function: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Function<T1, T2> {
}
