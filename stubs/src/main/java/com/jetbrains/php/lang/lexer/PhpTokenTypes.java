// Stand-in for the PHP plug-in's PhpTokenTypes: only the members this code base calls.
package com.jetbrains.php.lang.lexer;

public class PhpTokenTypes {
}
