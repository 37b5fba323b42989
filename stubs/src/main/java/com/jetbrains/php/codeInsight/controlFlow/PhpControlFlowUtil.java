// Stand-in for the PHP plug-in's PhpControlFlowUtil: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow;

public class PhpControlFlowUtil {
}
