// Stand-in for the PHP plug-in's PhpCommandLinePathProcessor: only the members this code base calls.
package com.jetbrains.php.config.commandLine;

public class PhpCommandLinePathProcessor {
}
