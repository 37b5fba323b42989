/*
 * Schema step that asks the retriever to load detailed information for the schema's materialized
 * views, over the connection captured at construction.
 */
package com.intellij.database.dialects.hive.introspector

import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dialects.hive.model.HiveModSchema

private class MatViewsDetailedInfoStep(private val retriever: HiveIntrospector.HiveSchemaRetriever,
                                       private val connection: DatabaseConnection) : (HiveModSchema) -> Unit {
  override fun invoke(schema: HiveModSchema) {
    retriever.retrieveMatViewsDetailedInfo(schema, connection)
  }
}
