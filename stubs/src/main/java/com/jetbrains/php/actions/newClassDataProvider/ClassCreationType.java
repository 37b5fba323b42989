// Stand-in for the PHP plug-in's ClassCreationType: only the members this code base calls.
package com.jetbrains.php.actions.newClassDataProvider;

public class ClassCreationType {
}
