// Stand-in for the PHP plug-in's PhpCustomFormatFunctionsProvider: only the members this code base calls.
package com.jetbrains.php.config;

public interface PhpCustomFormatFunctionsProvider {
}
