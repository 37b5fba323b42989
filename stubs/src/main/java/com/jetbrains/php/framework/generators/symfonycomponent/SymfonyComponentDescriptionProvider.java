// Stand-in for the PHP plug-in's SymfonyComponentDescriptionProvider: only the members this code base calls.
package com.jetbrains.php.framework.generators.symfonycomponent;

public interface SymfonyComponentDescriptionProvider {
  String FRAMEWORK_NAME = "Symfony Console";
}
