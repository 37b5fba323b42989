// Stand-in for the PHP plug-in's BladeFileType: only the members this code base calls.
package com.jetbrains.php.blade;

public class BladeFileType {
}
