// Stand-in for the database plug-in's PgBaseCatalogObject: only the members this code base calls.
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicElement;

public interface PgBaseCatalogObject extends BasicElement {
  default long getStateNumber() {
    return 0;
  }
}
