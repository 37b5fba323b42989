// Stand-in for the PHP plug-in's ComposerLogMessageBuilder: only the members this code base calls.
package com.jetbrains.php.composer.actions.log;

public class ComposerLogMessageBuilder {
  /** The settings page a log message links to. */
  public enum Settings {
    TEST_FRAMEWORKS, CODE_SNIFFER, CODE_SNIFFER_INSPECTION, CS_FIXER, CS_FIXER_INSPECTION
  }
}
