// Stand-in for the PHP plug-in's PhpGenerateFieldAccessorHandlerBase: only the members this code base calls.
package com.jetbrains.php.lang.actions.generation;

public class PhpGenerateFieldAccessorHandlerBase {
}
