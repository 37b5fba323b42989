// Stand-in for the PHP plug-in's BladeElementTypes: only the members this code base calls.
package com.jetbrains.php.blade.parser;

public class BladeElementTypes {
}
