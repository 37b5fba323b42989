// Stand-in for the PHP plug-in's PhpAutoImportConfiguration: only the members this code base calls.
package com.jetbrains.php.completion.autoImport;

public class PhpAutoImportConfiguration {
}
