// Stand-in for the PHP plug-in's PhpContinue: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpContinue extends StatementWithArgument {
}
