// Stand-in for the database plug-in's PgGPlumBaseMixinExtension: only the members this code base calls.
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicElement;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseMixinExtension extends BasicElement {
  @Nullable
  default BasicElement getDatabase() {
    return null;
  }
}
