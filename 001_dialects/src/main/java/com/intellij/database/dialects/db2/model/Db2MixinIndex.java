/*
 * Reports an index as auto-created exactly when its name is surrogate.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicIndex;

public interface Db2MixinIndex extends BasicIndex {
  @Override
  default boolean isAutoCreated() {
    return isNameSurrogate();
  }
}
