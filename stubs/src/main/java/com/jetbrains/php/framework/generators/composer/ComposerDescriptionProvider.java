// Stand-in for the PHP plug-in's ComposerDescriptionProvider: only the members this code base calls.
package com.jetbrains.php.framework.generators.composer;

public interface ComposerDescriptionProvider {
  String FRAMEWORK_NAME = "Composer";
}
