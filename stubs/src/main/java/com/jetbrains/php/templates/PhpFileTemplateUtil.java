// Stand-in for the PHP plug-in's PhpFileTemplateUtil: only the members this code base calls.
package com.jetbrains.php.templates;

public class PhpFileTemplateUtil {
}
