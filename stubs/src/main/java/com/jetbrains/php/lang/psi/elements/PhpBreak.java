// Stand-in for the PHP plug-in's PhpBreak: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpBreak extends StatementWithArgument {
}
