// Stand-in for the PHP plug-in's PhpExceptionBreakpointProperties: only the members this code base calls.
package com.jetbrains.php.debug.common;

public class PhpExceptionBreakpointProperties extends com.intellij.xdebugger.breakpoints.XBreakpointProperties<PhpExceptionBreakpointProperties> {
}
