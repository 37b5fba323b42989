// Stand-in for the PHP plug-in's PhpIcons: only the members this code base calls.
package com.jetbrains.php;

public class PhpIcons {
}
