// Stand-in for the PHP plug-in's PhpDocMethod: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.jetbrains.php.lang.psi.elements.Method;

public interface PhpDocMethod extends Method {
}
