// Stand-in for the PHP plug-in's ComposerOptionsManager: only the members this code base calls.
package com.jetbrains.php.composer.actions;

public class ComposerOptionsManager {
}
