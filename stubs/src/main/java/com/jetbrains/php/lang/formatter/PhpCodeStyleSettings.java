// Stand-in for the PHP plug-in's PhpCodeStyleSettings: only the members this code base calls.
package com.jetbrains.php.lang.formatter;

public class PhpCodeStyleSettings {
}
