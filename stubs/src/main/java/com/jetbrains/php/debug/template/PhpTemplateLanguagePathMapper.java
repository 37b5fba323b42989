// Stand-in for the PHP plug-in's PhpTemplateLanguagePathMapper: only the members this code base calls.
package com.jetbrains.php.debug.template;

public class PhpTemplateLanguagePathMapper {
}
