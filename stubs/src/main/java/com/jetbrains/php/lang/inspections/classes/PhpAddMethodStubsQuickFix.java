// Stand-in for the PHP plug-in's PhpAddMethodStubsQuickFix: only the members this code base calls.
package com.jetbrains.php.lang.inspections.classes;

public class PhpAddMethodStubsQuickFix {
}
