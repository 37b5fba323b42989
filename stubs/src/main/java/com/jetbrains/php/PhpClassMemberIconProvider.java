// Stand-in for the PHP plug-in's PhpClassMemberIconProvider: only the members this code base calls.
package com.jetbrains.php;

public interface PhpClassMemberIconProvider {
}
