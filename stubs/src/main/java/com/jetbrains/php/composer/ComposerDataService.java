// Stand-in for the PHP plug-in's ComposerDataService: only the members this code base calls.
package com.jetbrains.php.composer;

public class ComposerDataService {
}
