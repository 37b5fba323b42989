// Stand-in for the PHP plug-in's PhpNewClassMockDataProvider: only the members this code base calls.
package com.jetbrains.php.actions;

public class PhpNewClassMockDataProvider {
}
