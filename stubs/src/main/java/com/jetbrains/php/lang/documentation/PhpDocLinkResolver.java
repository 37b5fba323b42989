// Stand-in for the PHP plug-in's PhpDocLinkResolver: only the members this code base calls.
package com.jetbrains.php.lang.documentation;

public class PhpDocLinkResolver {
}
