// Stand-in for the PHP plug-in's PhpExpectedFunctionArgument: only the members this code base calls.
package com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments;

public class PhpExpectedFunctionArgument {
}
