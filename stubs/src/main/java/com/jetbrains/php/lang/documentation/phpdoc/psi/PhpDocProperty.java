// Stand-in for the PHP plug-in's PhpDocProperty: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.jetbrains.php.lang.psi.elements.Field;

public interface PhpDocProperty extends Field {
}
