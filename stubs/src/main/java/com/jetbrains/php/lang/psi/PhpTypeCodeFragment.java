// Stand-in for the PHP plug-in's PhpTypeCodeFragment: only the members this code base calls.
package com.jetbrains.php.lang.psi;

public interface PhpTypeCodeFragment extends PhpFile {
}
