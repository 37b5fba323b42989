// Stand-in for the PHP plug-in's PhpExpressionCodeFragment: only the members this code base calls.
package com.jetbrains.php.lang.psi;

public interface PhpExpressionCodeFragment extends PhpFile {
}
