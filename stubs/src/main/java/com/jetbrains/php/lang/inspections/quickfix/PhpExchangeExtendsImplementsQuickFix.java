// Stand-in for the PHP plug-in's PhpExchangeExtendsImplementsQuickFix: only the members this code base calls.
package com.jetbrains.php.lang.inspections.quickfix;

public class PhpExchangeExtendsImplementsQuickFix {
}
