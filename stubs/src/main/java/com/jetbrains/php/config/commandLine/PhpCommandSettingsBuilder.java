// Stand-in for the PHP plug-in's PhpCommandSettingsBuilder: only the members this code base calls.
package com.jetbrains.php.config.commandLine;

public class PhpCommandSettingsBuilder {
}
