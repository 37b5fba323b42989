// Stand-in for the PHP plug-in's PhpHighlightingData: only the members this code base calls.
package com.jetbrains.php.lang.highlighter;

public class PhpHighlightingData {
}
