// Stand-in for the PHP plug-in's PhpDocElementTypes: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.parser;

public class PhpDocElementTypes {
}
