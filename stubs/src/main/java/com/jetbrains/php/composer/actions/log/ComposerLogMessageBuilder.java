// Stand-in for the PHP plug-in's ComposerLogMessageBuilder: only the members this code base calls.
package com.jetbrains.php.composer.actions.log;

public class ComposerLogMessageBuilder {
}
