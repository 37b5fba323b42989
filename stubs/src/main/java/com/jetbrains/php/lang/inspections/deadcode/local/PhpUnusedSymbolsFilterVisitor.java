// Stand-in for the PHP plug-in's PhpUnusedSymbolsFilterVisitor: only the members this code base calls.
package com.jetbrains.php.lang.inspections.deadcode.local;

public class PhpUnusedSymbolsFilterVisitor {
}
