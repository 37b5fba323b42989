// Stand-in for the PHP plug-in's PhpLanguageLevel: only the members this code base calls.
package com.jetbrains.php.config;

public class PhpLanguageLevel {
}
