// Stand-in for the PHP plug-in's PhpLanguageFeature: only the members this code base calls.
package com.jetbrains.php.config;

public class PhpLanguageFeature {
}
