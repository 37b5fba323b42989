// Stand-in for the PHP plug-in's SymfonyDescriptionProvider: only the members this code base calls.
package com.jetbrains.php.framework.generators.symfony;

public interface SymfonyDescriptionProvider {
  String FRAMEWORK_NAME = "Symfony";
}
