// Stand-in for the PHP plug-in's DbgpRequest: only the members this code base calls.
package com.jetbrains.php.debug.xdebug.dbgp.messages;

public class DbgpRequest {
  /** Commands that DBGp answers with a status response. */
  public static final java.util.Set<String> STATUS_RESPONSE_SET =
    new java.util.HashSet<>(java.util.Arrays.asList("status", "run", "step_into", "step_over", "step_out", "stop", "detach", "break"));
  /** Commands that DBGp answers with a success flag only. */
  public static final java.util.Set<String> SET_RESPONSE_SET =
    new java.util.HashSet<>(java.util.Arrays.asList("feature_set", "stdout", "stderr"));
}
