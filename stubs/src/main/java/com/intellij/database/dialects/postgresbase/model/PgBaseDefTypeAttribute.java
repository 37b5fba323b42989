// Stand-in for the database plug-in's PgBaseDefTypeAttribute: only the members this code base calls.
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicElement;
import org.jetbrains.annotations.Nullable;

public interface PgBaseDefTypeAttribute extends PgBaseCatalogObject {
  @Nullable
  default BasicElement getDefType() {
    return null;
  }
}
