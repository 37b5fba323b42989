// Stand-in for the PHP plug-in's ConnectionStatus: only the members this code base calls.
package com.jetbrains.php.debug.connection;

public enum ConnectionStatus {
  CONNECTED, DISCONNECTED
}
