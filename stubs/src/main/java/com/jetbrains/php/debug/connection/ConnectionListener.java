// Stand-in for the PHP plug-in's ConnectionListener: only the members this code base calls.
package com.jetbrains.php.debug.connection;

public interface ConnectionListener<T> {
  void statusChanged(@org.jetbrains.annotations.NotNull T connection, @org.jetbrains.annotations.NotNull ConnectionStatus status);
}
