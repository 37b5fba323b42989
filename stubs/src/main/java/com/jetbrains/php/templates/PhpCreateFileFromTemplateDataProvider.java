// Stand-in for the PHP plug-in's PhpCreateFileFromTemplateDataProvider: only the members this code base calls.
package com.jetbrains.php.templates;

public interface PhpCreateFileFromTemplateDataProvider {
}
