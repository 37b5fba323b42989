// Stand-in for the PHP plug-in's PhpStubElementTypes: only the members this code base calls.
package com.jetbrains.php.lang.parser;

public class PhpStubElementTypes {
}
