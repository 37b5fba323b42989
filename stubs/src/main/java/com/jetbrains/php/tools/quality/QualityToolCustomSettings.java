// Stand-in for the PHP plug-in's QualityToolCustomSettings: only the members this code base calls.
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.util.Pair;

import org.jetbrains.annotations.NotNull;

/** Extra settings of a tool configuration shown inside its form: an abstract base, as the product's. */
public abstract class QualityToolCustomSettings implements Configurable {
  @NotNull
  public abstract Pair<Boolean, String> validate();
}
