// Stand-in for the PHP plug-in's PhpCoreHandler: only the members this code base calls.
package com.jetbrains.php.lang.inspections.deadcode.coreDeclaration;

public interface PhpCoreHandler {
}
