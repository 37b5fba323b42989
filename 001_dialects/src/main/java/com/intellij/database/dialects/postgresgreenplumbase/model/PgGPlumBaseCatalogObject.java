/*
 * Catalog objects in this dialect family report a state number of zero unless overridden.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;

public interface PgGPlumBaseCatalogObject extends PgBaseCatalogObject {

  @Override
  default long getStateNumber() {
    return 0L;
  }
}
