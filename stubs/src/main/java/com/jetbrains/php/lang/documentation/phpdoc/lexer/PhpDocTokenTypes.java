// Stand-in for the PHP plug-in's PhpDocTokenTypes: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.lexer;

public class PhpDocTokenTypes {
}
