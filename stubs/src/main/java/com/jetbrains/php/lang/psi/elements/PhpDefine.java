// Stand-in for the PHP plug-in's PhpDefine: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpDefine extends Constant {
}
