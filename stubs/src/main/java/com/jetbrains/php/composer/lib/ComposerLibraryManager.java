// Stand-in for the PHP plug-in's ComposerLibraryManager: only the members this code base calls.
package com.jetbrains.php.composer.lib;

public class ComposerLibraryManager {
}
