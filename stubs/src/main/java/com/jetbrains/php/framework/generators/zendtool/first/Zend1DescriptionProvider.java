// Stand-in for the PHP plug-in's Zend1DescriptionProvider: only the members this code base calls.
package com.jetbrains.php.framework.generators.zendtool.first;

public interface Zend1DescriptionProvider {
  String FRAMEWORK_NAME = "Zend Framework 1";
}
