// Stand-in for the PHP plug-in's PhpDocCommentGenerator: only the members this code base calls.
package com.jetbrains.php.lang.inspections.phpdoc;

public class PhpDocCommentGenerator {
}
