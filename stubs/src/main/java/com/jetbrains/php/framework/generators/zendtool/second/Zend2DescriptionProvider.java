// Stand-in for the PHP plug-in's Zend2DescriptionProvider: only the members this code base calls.
package com.jetbrains.php.framework.generators.zendtool.second;

public interface Zend2DescriptionProvider {
  String FRAMEWORK_NAME = "Zend Framework 2";
}
