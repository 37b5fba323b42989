// Stand-in for the PHP plug-in's PhpLanguage: only the members this code base calls.
package com.jetbrains.php.lang;

public class PhpLanguage {
}
