// Stand-in for the PHP plug-in's InitNotification: only the members this code base calls.
package com.jetbrains.php.debug.xdebug.dbgp.messages;

public class InitNotification extends DbgpInputMessage {
}
