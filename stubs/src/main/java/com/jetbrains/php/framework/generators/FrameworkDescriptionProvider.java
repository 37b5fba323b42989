// Stand-in for the PHP plug-in's FrameworkDescriptionProvider: only the members this code base calls.
package com.jetbrains.php.framework.generators;

public interface FrameworkDescriptionProvider {
  String getFrameworkName();
}
