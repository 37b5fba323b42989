// Stand-in for the PHP plug-in's BreakpointSetResponse: only the members this code base calls.
package com.jetbrains.php.debug.xdebug.dbgp.messages;

public class BreakpointSetResponse extends DbgpInputMessage {
}
